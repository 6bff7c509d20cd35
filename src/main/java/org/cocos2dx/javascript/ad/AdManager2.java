/*
 * Wraps an ad SDK in a lazily created singleton that picks slot ids, starts the SDK and loads
 * feed, banner, rewarded-video and splash ads. initAds resets the caches, sets the static slot ids
 * and builds the SDK. preloadFeedAd and preloadBannerAd then build the slots that fetchFeedAd and
 * fetchBannerAd2 pass to the SDK's synchronous loader. When that loader returns nothing, the feed
 * and banner fetches start an async load and meanwhile return the first cached ad that has a view.
 * Rewarded and splash loads show the ad as soon as it loads and pass its events to the caller's
 * callback, tracking them through BoxTracker as they go.
 */
package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.UnionCustomController;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.KeyBehaviorReport;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionBannerAd;
import com.ixnovio.union.sdk.UnionFeedAd;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.BaseApplication;
import org.cocos2dx.javascript.JavaScriptHelper;
import org.cocos2dx.javascript.box.boxtracker.BoxTracker;
import com.ixnovio.adx.sdk.a.ActivityHolder;
import org.cocos2dx.javascript.box.utils.AppConfig;
import org.cocos2dx.javascript.box.utils.DeviceInfoReporter;
import org.cocos2dx.javascript.box.utils.DisplayUtils;
import org.cocos2dx.javascript.box.utils.Logger2;
import org.cocos2dx.javascript.box.utils.MxAppKeyProvider;
import org.cocos2dx.javascript.box.utils.PriorityThreadFactory;

/**
 * The static slot id fields are shared by every caller. Instance fields hold the latest feed and
 * banner ads, their slots, the caches and the slot id of the latest reward request.
 */
public class AdManager2 {

    /**
     * Receives results from loadRewardVideoAd2. Every method except onLoad gets the adSlotId
     * string passed into that call, and onError also gets that string instead of an SDK message.
     */
    public interface RewardCallback {
        void onLoad(UnionRewardVideoAd ad);

        void onError(String errorMsg);

        void onAdShow2(String adSlotId);

        void onComplete(String adSlotId);

        void onAdClose(String adSlotId, boolean rewardArrived);
    }

    /**
     * Receives fetchFeedAd results. onLoad2 may get the previously stored feed ad when the async
     * result has no view.
     */
    public interface FeedCallback {
        void onLoad2(UnionFeedAd ad);

        void onError2();
    }

    /**
     * Receives fetchBannerAd2 results. onLoad3 runs whenever the async load reports, even with an
     * empty list, so its argument can be the previous banner or null.
     */
    public interface BannerCallback {
        void onLoad3(UnionBannerAd ad);

        void onError3();
    }

    /**
     * Receives splash events from showSplashAd. onError4 and onTimeout2 come from the load itself,
     * the other three come from the shown ad, and clicks are not forwarded.
     */
    public interface SplashCallback {
        void onAdShow();

        void onAdSkip();

        void onAdTimeOver();

        void onTimeout2();

        void onError4();
    }

    /**
     * Created by getInstance on its first call.
     */
    private static AdManager2 instance;
    /**
     * Default slot ids. initAds overwrites all six before it builds the SDK, so these defaults
     * apply only to reads made before initAds runs.
     */
    public static int rewardSlotId = 1042100;
    public static int rewardForceSlotId = 1046100;
    public static int rewardAltSlotId = 1042102;
    public static int feedSlotId = 1044000;
    public static int splashSlotId = 1043100;
    public static int bannerSlotId = 1048100;
    /**
     * Banner width in dp, set by preloadBannerAd. Both fields stay 0 until it runs, and
     * preloadFeedAd only logs them.
     */
    private int selfTotalWidth;
    private int selfTotalHeight;

    /**
     * Replaces the banner slot id for banner slots built later and returns the new value. Slots
     * that are already built keep the old id.
     */
    public static int setBannerSlotId(int slotId) {
        bannerSlotId = slotId;
        return bannerSlotId;
    }

    public static int getSplashSlotId() {
        return splashSlotId;
    }

    public static int getRewardForceSlotId() {
        return rewardForceSlotId;
    }
    public void setSplashTimeout(long time){

    }
        public static int getBannerSlotId() {
        return bannerSlotId;
        }


        /**
         * Rebuilt on every async feed request in fetchFeedAd.
         */
        private UnionAdSlot feedAsyncAdSlot;

        /**
         * The latest feed ad, from either the synchronous load or an async load whose first item
         * had a view. fetchFeedAd returns it when no cached ad has a view.
         */
        private UnionFeedAd feedAd;

    private UnionBannerAd bannerAd;

        /**
         * Slot id of the latest reward request. The reward listeners read it when each event
         * fires, so an overlapping second request changes the slot id tracked for the first.
         */
        public int currentSlotId;
    /**
     * Creates the single instance on the first call; later calls return the same object.
     */
    public static AdManager2 getInstance() {
        if (instance == null) instance = new AdManager2();
        return instance;
    }

    /**
     * Builds the feed slot that fetchFeedAd's synchronous load reads, then starts a first fetch
     * with no callback.
     */
    public void preloadFeedAd() {

        // Does nothing until AppActivity reports the SDK as initialized, so feedAdSlot stays unset
        // until then.
        if(!AppActivity.isAdInit){
            return;
        }
        // These sizes come from preloadBannerAd and are logged as 0 if it has not run yet.
        Logger2.logWithTag("cyh","mSelfTotalWidth " + selfTotalWidth + " mSelfTotalHeight " + selfTotalHeight);
        // Width 300, height 0, one ad and the large-image template match the async slot that
        // fetchFeedAd builds.
        feedAdSlot = new UnionAdSlot.Builder().setSlotId(getFeedSlotId()).setAdCount(1).setExpressViewSize(300, 0).setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE).build();
        getInstance().fetchFeedAd(300, 0, null);
    }

    /**
     * Derives a banner width from the screen, builds the banner slot that fetchBannerAd2 reads,
     * and starts a first fetch with no callback.
     */
    public void preloadBannerAd(Context context) {

        if(!AppActivity.isAdInit){
            return;
        }


        // Subtracts 40 dp from the screen width; for example, a 400 dp wide screen gives 360.
        selfTotalWidth = DisplayUtils.getScreenSizeDp(context)[0] - 40;
        selfTotalHeight = DisplayUtils.getScreenSizeDp(context)[1];

        // Replaces the screen height with a 33:25 height taken from the width. For 360 this is
        // 9000 / 33, cut to 272 by integer division.
        selfTotalHeight = (selfTotalWidth * 25) / 33;

        // The slot gets the computed width and a height of 0. The same width goes to
        // fetchBannerAd2, so its async fallback slot uses it too.
        bannerAdSlot = new UnionAdSlot.Builder().setSlotId(getBannerSlotId()).setAdCount(1).setExpressViewSize(selfTotalWidth, 0).setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE).build();
        getInstance().fetchBannerAd2(selfTotalWidth, 0,null);
    }
    /**
     * Resets the caches and slot ids, then builds the SDK once those ids are set.
     */
    public void initAds() {
        // Drops every cached feed and banner ad. These lists are emptied only here.
        feedAdCache.clear();
        bannerAdCache.clear();
        // Slot ids depend on the application id
        if (TextUtils.equals("com.bcacrfzx.richthinker", "com.bylbhjynl.bctyxxl") || TextUtils.equals("com.bcacrfzx.richthinker", "com.lucky.jelly")) {
            bannerSlotId = 1588100;
            rewardSlotId = 1582100;
            rewardAltSlotId = 1582102;
            feedSlotId = 1584000;
            splashSlotId = 1583100;
            rewardForceSlotId = 1586100;
        }
        else if (TextUtils.equals("com.bcacrfzx.richthinker", "com.bylbwkxy.fruit") || TextUtils.equals("com.bcacrfzx.richthinker", "com.bylbfly.crazyfruit")) {
            bannerSlotId = 1718100;
            rewardSlotId = 1712100;
            rewardAltSlotId = 1712102;
            feedSlotId = 1714000;
            splashSlotId = 1713100;
            rewardForceSlotId = 1716100;
        }
        else if (TextUtils.equals("com.bcacrfzx.richthinker", "com.hkyljz.fruitwincash") || TextUtils.equals("com.bcacrfzx.richthinker", "com.aycbypd.ballswinner")) {
            bannerSlotId = 1728100;
            rewardSlotId = 1722100;
            rewardAltSlotId = 1722102;
            feedSlotId = 1724000;
            splashSlotId = 1723100;
            rewardForceSlotId = 1726100;
        } else if (TextUtils.equals("com.bcacrfzx.richthinker", "com.xgyljz.hwhcm") || TextUtils.equals("com.bcacrfzx.richthinker", "com.kthgm.kithou")) {
            bannerSlotId = 1698100;
            rewardSlotId = 1692100;
            rewardAltSlotId = 1692102;
            feedSlotId = 1694000;
            splashSlotId = 1693100;
            rewardForceSlotId = 1696100;
        } else if (TextUtils.equals("com.bcacrfzx.richthinker", "com.bcsztyhy.luckyfarm") || TextUtils.equals("com.bcacrfzx.richthinker", "com.bylbaycjd.luckyfarm")) {
            bannerSlotId = 1708100;
            rewardSlotId = 1702100;
            rewardAltSlotId = 1702102;
            feedSlotId = 1704000;
            splashSlotId = 1703100;
            rewardForceSlotId = 1706100;
        } else if (TextUtils.equals("com.bcacrfzx.richthinker", "com.bclszygy.thinker") || TextUtils.equals("com.bcacrfzx.richthinker", "com.bcacrfzx.richthinker")) {
            // Every test compares the same fixed literal, so each earlier branch is false and this
            // one always runs, because its second test compares the literal with itself. It sets
            // banner 1768100, reward 1762100, alternate 1762102, feed 1764000, splash 1763100 and
            // forced 1766100.
            bannerSlotId = 1768100;
            rewardSlotId = 1762100;
            rewardAltSlotId = 1762102;
            feedSlotId = 1764000;
            splashSlotId = 1763100;
            rewardForceSlotId = 1766100;
        } else if (TextUtils.equals("com.bcacrfzx.richthinker", "com.lsjymtcz.quiz") || TextUtils.equals("com.bcacrfzx.richthinker", "com.yydlsggj.moneyquiz")) {
            bannerSlotId = 1928100;
            rewardSlotId = 1922100;
            rewardAltSlotId = 1922102;
            feedSlotId = 1924000;
            splashSlotId = 1923100;
            rewardForceSlotId = 1926100;
        } else if (TextUtils.equals("com.bcacrfzx.richthinker", "com.pipiu.fruitparadise") || TextUtils.equals("com.bcacrfzx.richthinker", "com.ildkk.fruitparadise")) {
            bannerSlotId = 1968100;
            rewardSlotId = 1962100;
            rewardAltSlotId = 1962102;
            feedSlotId = 1964000;
            splashSlotId = 1963100;
            rewardForceSlotId = 1966100;
        } else if (TextUtils.equals("com.bcacrfzx.richthinker", "com.dedcdjdhzsj.shipquiz") || TextUtils.equals("com.bcacrfzx.richthinker", "com.csdlqctgzncd.scholarshipquiz")) {
            bannerSlotId = 1988100;
            rewardSlotId = 1982100;
            rewardAltSlotId = 1982102;
            feedSlotId = 1984000;
            splashSlotId = 1983100;
            rewardForceSlotId = 1986100;
        } else if (TextUtils.equals("com.bcacrfzx.richthinker", "com.hkzyy.bangbang") || TextUtils.equals("com.bcacrfzx.richthinker", "com.zgyyxy.bangquiz")) {
            bannerSlotId = 1998100;
            rewardSlotId = 1992100;
            rewardAltSlotId = 1992102;
            feedSlotId = 1994000;
            splashSlotId = 1993100;
            rewardForceSlotId = 1996100;
        } else if (TextUtils.equals("com.bcacrfzx.richthinker", "com.bylbyjcsc.luckymarket") || TextUtils.equals("com.bcacrfzx.richthinker", "com.bctyxmez.luckymarket")) {
            bannerSlotId = 2058100;
            rewardSlotId = 2052100;
            rewardAltSlotId = 2052102;
            feedSlotId = 2054000;
            splashSlotId = 2053100;
            rewardForceSlotId = 2056100;
        } else if (TextUtils.equals("com.bcacrfzx.richthinker", "com.bylbtcyxq.song") || TextUtils.equals("com.bcacrfzx.richthinker", "com.aycjdtcyxq.luckysong")) {
            bannerSlotId = 2158100;
            rewardSlotId = 2152100;
            rewardAltSlotId = 2152102;
            feedSlotId = 2154000;
            splashSlotId = 2153100;
            rewardForceSlotId = 2156100;
        } else if (TextUtils.equals("com.bcacrfzx.richthinker", "com.hhgeflxc.word") || TextUtils.equals("com.bcacrfzx.richthinker", "com.jqsdxzlcc.luckyword")) {
            bannerSlotId = 2198100;
            rewardSlotId = 2192100;
            rewardAltSlotId = 2192102;
            feedSlotId = 2194000;
            splashSlotId = 2193100;
            rewardForceSlotId = 2196100;
        }
        // Builds the SDK with four app keys from MxAppKeyProvider and AppConfig, debug turned off
        // and a fixed channel. The controller below supplies device values when the SDK asks for
        // them.
        AdUnionTool.initialize(new AdUnionTool.Builder()
                .setDebug(false)
                .setContext(BaseApplication.getContext())
                .setAppKey("mx", MxAppKeyProvider.getInstance().buildString())
                .setAppKey("af", AppConfig.getAppSecret())
                .setAppKey("vg", AppConfig.getProjectId())
                .setAppKey("pgl", AppConfig.getEmptyValue())
                .setChannel("google")
                .setUnionCustomController(new UnionCustomController() {
                    // Returns the attribution id held by JavaScriptHelper each time the SDK asks.
                    @Override
                    public String getDevAppsflyId() {
                        return JavaScriptHelper.getAppsFlyerId();
                    }

                    // Returns the current country from JavaScriptHelper each time the SDK asks.
                    @Override
                    public String getDevAppsCountry() {
                        return JavaScriptHelper.getCurrentCountry();
                    }
                })
                .build());
    }

    /**
     * Tries the SDK's synchronous load of feedAdSlot first. Otherwise it returns the first cached
     * ad with a view, and failing that, feedAd. In that fallback case it also starts an async
     * load, which reports only through the callback. feedAdSlot is built by preloadFeedAd.
     */
    public UnionFeedAd fetchFeedAd(FeedCallback feedCallback) {
        Logger2.logWithTag("AdLiquid", "showNativeAd");

        // Overwrites feedAd. On the fallback path feedAd keeps this load's result until the async
        // listener stores an ad.
        feedAd = AdUnionTool.getAdTool().getAdManager().loadFeedAd(feedAdSlot);

        if (feedAd != null) {
            Log.e("AdLiquid", "图文广告预加载成功：");

            // Every synchronously loaded ad is appended, with no duplicate check, and the list
            // grows until initAds clears it.
            feedAdCache.add(feedAd);
            if (feedCallback != null) {

                feedCallback.onLoad2(feedAd);
            }
            return feedAd;
        } else {

            // Builds a fresh slot for the async request instead of reusing feedAdSlot, always 300
            // wide with height 0.
            feedAsyncAdSlot = new UnionAdSlot.Builder().setSlotId(getFeedSlotId()).setAdCount(1).setExpressViewSize(300, 0).setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE).build();
            AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(feedAsyncAdSlot, new UnionFeedAd.UnionFeedAdListener() {
                @Override
                public void onLoad(List<UnionFeedAd> list) {
                    // A null or empty list is ignored, and neither callback method runs.
                    if (list != null && list.size() > 0) {

                        Log.e("AdLiquid", "图文广告异步加载成功：" + "list.size() " + list.size());


                        // Only an ad with a view is cached and stored. Otherwise the callback gets
                        // whatever feedAd held before, which may be null.
                        if (list.get(0).getView() != null) {
                            feedAdCache.add(list.get(0));
                            feedAd = list.get(0);
                        }


                        if (feedCallback != null) {
                            feedCallback.onLoad2(feedAd);
                        }

                    }

                }

                @Override
                public void onError(int code, String msg) {

                    if (feedCallback != null) {
                        feedCallback.onError2();
                    }
                }
            });

            // Runs right after the async request starts, so it sees the ads cached by earlier
            // calls unless the listener has already run. It returns the first ad with a view; for
            // example, a cache of [A with no view, B with a view] returns B.
            if (feedAdCache.size() > 0) {
                for (int i = 0; i < feedAdCache.size(); i++) {
                    Log.e("AdLiquid", "图文广告异步加载成功：" + "cacheAdFeed.get(i).getView() " + feedAdCache.get(i).getView());

                    if (feedAdCache.get(i).getView() != null) {

                        return feedAdCache.get(i);
                    }
                }
            }

        }


        // Reached only on the fallback path when no cached ad has a view. feedAd is then the
        // synchronous result unless the async listener has already stored one.
        return feedAd;
    }

    public static int getFeedSlotId() {
        return feedSlotId;
    }

    /**
     * Holds feed ads from both synchronous and async loads in the order they arrived. fetchFeedAd
     * scans it from the front.
     */
    private List<UnionFeedAd> feedAdCache = new ArrayList<>();
    /**
     * Built by preloadFeedAd and read by the synchronous load in both fetchFeedAd overloads.
     */
    private UnionAdSlot feedAdSlot;
    /**
     * Follows the same steps and return rules as fetchFeedAd(FeedCallback). preloadFeedAd calls
     * this form with a null callback.
     */
    public UnionFeedAd fetchFeedAd(int width, int height, FeedCallback feedCallback) {
        Logger2.logWithTag("AdLiquid", "showNativeAd");


        feedAd = AdUnionTool.getAdTool().getAdManager().loadFeedAd(feedAdSlot);

        if (feedAd != null) {
            Log.e("AdLiquid", "图文广告预加载成功：");

            feedAdCache.add(feedAd);
            if (feedCallback != null) {

                feedCallback.onLoad2(feedAd);
            }
            return feedAd;
        } else {


            feedAsyncAdSlot = new UnionAdSlot.Builder().setSlotId(getFeedSlotId()).setAdCount(1).setExpressViewSize(300, 0).setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE).build();
            AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(feedAsyncAdSlot, new UnionFeedAd.UnionFeedAdListener() {
                @Override
                public void onLoad(List<UnionFeedAd> list) {
                    if (list != null && list.size() > 0) {

                        Log.e("AdLiquid", "图文广告异步加载成功：" + "list.size() " + list.size());


                        if (list.get(0).getView() != null) {
                            feedAdCache.add(list.get(0));
                            feedAd = list.get(0);
                        }


                        if (feedCallback != null) {
                            feedCallback.onLoad2(feedAd);
                        }

                    }

                }

                @Override
                public void onError(int code, String msg) {

                    if (feedCallback != null) {
                        feedCallback.onError2();
                    }
                }
            });

            if (feedAdCache.size() > 0) {
                for (int i = 0; i < feedAdCache.size(); i++) {
                    Log.e("AdLiquid", "图文广告异步加载成功：" + "cacheAdFeed.get(i).getView() " + feedAdCache.get(i).getView());

                    if (feedAdCache.get(i).getView() != null) {

                        return feedAdCache.get(i);
                    }
                }
            }

        }


        return feedAd;
    }

    /**
     * Picks a reward slot, loads a rewarded video and shows it as soon as it loads. Show,
     * completion, error and close events go to the callback with adSlotId, and each one is
     * tracked. The reward flag given to onAdClose comes from the SDK's reward verification.
     */
    public void loadRewardVideoAd2(RewardCallback callback, String adSlotId, boolean isForce){
        // A one-element array lets the anonymous listeners set the flag. It stays false if
        // onRewardVerify never fires.
        final boolean[] rewardArrived = {false};

        currentSlotId = rewardSlotId;
        BoxTracker.track("b_show_reward_ad",null);

        // The second isForce check overwrites rewardAltSlotId, so forced requests end with
        // rewardForceSlotId and others use rewardSlotId. After initAds, for example, a forced
        // request uses 1766100 and a normal one uses 1762100.
        if(isForce){
            currentSlotId = rewardAltSlotId;
        }else{
            currentSlotId = rewardSlotId;
        }
        if(isForce){
            currentSlotId = rewardForceSlotId;
        }
        // The isForce flag also goes to the SDK, in addition to choosing the slot.
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(currentSlotId).setIsForce(isForce).build();

        AdUnionTool.getAdTool().getAdManager().loadRewardVideoAd(slot, "", new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onLoad(UnionRewardVideoAd ad) {

                // About three loads in ten also start a device-info report; see maybeReport.
                maybeReport();

                HashMap<String,String> x =new HashMap<>();
                // The source is recorded as "no_ad" when the load reports a null ad, so the load
                // event is tracked in both cases.
                if(ad!=null)x.put("source", ad.source()); else x.put("source", "no_ad");
                x.put("slot_id","" + currentSlotId);
                BoxTracker.track("b_look_video_onload",x);


                if(ad!=null){
                Log.i("AdLiquid", "激励视频广告请求成功");

                // onLoad runs before the listener is attached and the ad is shown, so the caller
                // hears about the ad first.
                if(callback!=null)callback.onLoad(ad);

                // Attached before showRewardVideoAd below, so events from the show reach these
                // handlers.
                ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // Each event handler tracks a suffixed event in every case, and the
                        // unsuffixed one only when a callback exists, each with the ad source and
                        // the current slot id.
                        KeyBehaviorReport.report();
                        HashMap<String,String> params = new HashMap<>();
                        params.put("scence_ad_click","app");
                        params.put("source",ad.source());
                        params.put("slot_id","" + currentSlotId);
                        BoxTracker.track("b_look_video_onadshow1",params);

                        if(callback!=null){
                            params = new HashMap<>();
                            params.put("scence_ad_click","app");
                            params.put("source",ad.source());
                            params.put("slot_id","" + currentSlotId);
                            BoxTracker.track("b_look_video_onadshow",params);
                            callback.onAdShow2(adSlotId);
                        }
                        Log.e("AdLiquid", "onAdShow == "  );
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                        Log.e("AdLiquid", "onRewardVerify == "  );
                        // Stores the SDK's verification result. A later call overwrites an earlier
                        // one, and onAdClose reports the last value.
                        rewardArrived[0] =rewardVerify;
                    }

                    @Override
                    public void onVideoComplete() {
                        if(callback!=null)callback.onComplete(adSlotId);
                        Log.e("AdLiquid", "onComplete == "  );

                    }

                    @Override
                    public void onVideoError() {

                        HashMap<String,String> params = new HashMap<>();
                        params.put("ad_status","onVideoError");
                        params.put("source",ad.source());
                        params.put("slot_id","" + currentSlotId);
                        BoxTracker.track("b_look_video_onadvideoerror1",params);

                        if(callback!=null){
                        params = new HashMap<>();
                        params.put("ad_status","onVideoError");
                        params.put("source",ad.source());
                        params.put("slot_id","" + currentSlotId);
                        BoxTracker.track("b_look_video_onadvideoerror",params);
                            // The slot id string is passed as the error message.
                            callback.onError(adSlotId);
                        }
                        Log.e("AdLiquid", "onVideoError == " );
                        System.out.println("AdLiquid onVideoError ");

                    }

                    @Override
                    public void onAdClose() {
                        KeyBehaviorReport.report();
                        HashMap<String,String> params = new HashMap<>();
                        params.put("ad_status","onAdClose");
                        params.put("source",ad.source());
                        params.put("slot_id","" + currentSlotId);
                        BoxTracker.track("b_look_video_onadclose1",params);
                        if(callback!=null)
                        {
                            params = new HashMap<>();
                            params.put("ad_status","onAdClose");
                            params.put("source",ad.source());
                            params.put("slot_id","" + currentSlotId);
                            BoxTracker.track("b_look_video_onadclose",params);
                            // Passes the last verified reward flag. The close event is the only
                            // place the caller learns whether a reward arrived.
                            callback.onAdClose(adSlotId, rewardArrived[0]);
                        }
                        Log.e("AdLiquid", "onClose == "  );
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // Shows the ad on the activity held by ActivityHolder at this moment, not on one
                // supplied by the caller.
                ad.showRewardVideoAd( ActivityHolder.getInstance().getActivity());
                }else{
                    // A load that reports a null ad reaches the caller as an error and is tracked
                    // as noAd.
                    if(callback!=null)
                    {
                        HashMap<String,String> params = new HashMap<>();
                        params.put("ad_status","noAd");
                        BoxTracker.track("b_look_video_onaderror",params);
                        callback.onError(adSlotId);
                    }
                    Log.e("AdLiquid", "onVideoError else ==onError " );
                }
            }

            @Override
            public void onError(int code, String msg) {

                Log.e("AdLiquid", "错误吗："+code +" | "+msg );

                // The SDK code and message are always tracked. The message is also sent as the
                // error-code field of the caller-facing event.
                HashMap<String,String> params = new HashMap<>();
                params.put("msg",msg);
                params.put("code",""+code);
                BoxTracker.track("b_reward_ad_error",params);

                if(callback!=null){
                    HashMap<String,String> x = new HashMap<>();
                    x.put("ad_status","onError");
                    x.put("ad_status_error_code",msg);
                    BoxTracker.track("b_look_video_onaderror",x);
                    callback.onError(adSlotId);
                }
                Log.e("AdLiquid", "onVideoError ==onError "  );
            }
        });

    }

    /**
     * Loads a splash ad for the given slot and shows it on the given activity as soon as it loads.
     * Errors, timeout, show, countdown end and skip are passed to callback, which may be null.
     */
    public static void showSplashAd(int splashSlotId, Activity activity, SplashCallback callback) {

        Logger2.logWithTag("AdLiquid", "loadSplashAd 加载开屏广告");
        System.out.println("AdLiquid loadSplashAd 加载开屏广告");

        // The slot uses the parameter, which hides the static splashSlotId field.
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(splashSlotId).build();
        // The timeout is looked up for the static splash slot id, not for the parameter, and
        // passed as the load's last argument. The two ids differ when a caller passes another
        // slot.
        long switchTimeOut = AdTool.getAdTool().getAdxManager().getSlotTimeout(getSplashSlotId());

        AdUnionTool.getAdTool().getAdManager().loadSplashAd(slot, new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public void onError(int code, String msg) {

                Logger2.logWithTag("AdLiquid", code + ":" + msg);
                System.out.println("AdLiquid loadSplashAd " + code + ":" + msg);
                if(callback!=null)callback.onError4();

            }

            @Override
            public void onTimeout() {
                Logger2.logWithTag("AdLiquid", "splash ad request timeout");

                if(callback!=null)callback.onTimeout2();
            }

            // Attaches the listener before showSplashAD, so events from the show reach it.
            @Override
            public void onLoad(UnionSplashAd ad) {
                ad.setInteractionListener(new UnionSplashAd.InteractionListener() {
                    @Override
                    public void onAdShow(View view) {
                        Logger2.logWithTag("AdLiquid", "开屏广告展示");

                        System.out.println("AdLiquid loadSplashAd 开屏广告展示");
                        if(callback!=null)callback.onAdShow();
                        System.out.println("AdLiquid 开屏广告展示");
                    }

                    @Override
                    public void onAdTimeOver() {

                        Logger2.logWithTag("AdLiquid", "开屏广告倒计时结束");
                        if(callback!=null)callback.onAdTimeOver();
                    }

                    @Override
                    public void onAdSkip() {

                        Logger2.logWithTag("AdLiquid", "开屏广告跳过");

                        if(callback!=null)callback.onAdSkip();
                    }

                    // Clicks are only logged, since SplashCallback has no click method.
                    @Override
                    public void onAdClick(View view) {
                        Logger2.logWithTag("AdLiquid", "开屏广告点击");
                        System.out.println("AdLiquid 开屏广告点击");
                    }
                });
                // Shows the ad on the activity passed to showSplashAd.
                ad.showSplashAD(activity);
            }


        },switchTimeOut);
    }


    /**
     * Banner counterpart of feedAdCache, cleared only by initAds.
     */
    private List<UnionBannerAd> bannerAdCache = new ArrayList<>();
    /**
     * Built by preloadBannerAd and read by the synchronous load in fetchBannerAd2.
     */
    private UnionAdSlot bannerAdSlot;
    /**
     * Mirrors fetchFeedAd for banners. It tries a synchronous load of bannerAdSlot first, then
     * falls back to an async load whose slot uses acceptedWidth. It returns the first cached
     * banner with a view, or else bannerAd.
     */
    public UnionBannerAd fetchBannerAd2(int acceptedWidth, int acceptedHeight, BannerCallback bannerCallback) {

             bannerAd = AdUnionTool.getAdTool().getAdManager().loadBannerAd(bannerAdSlot);

            // A synchronous hit skips the cache scan, and the method returns this ad.
            if(bannerAd != null){
                Log.e("AdLiquid", "banner广告预加载成功：" );

                bannerAdCache.add(bannerAd);
                if(bannerCallback != null){

                    bannerCallback.onLoad3(bannerAd);
                }
            }else{

                // This local slot hides the field, so the field built by preloadBannerAd is left
                // unchanged.
                UnionAdSlot bannerAdSlot = new UnionAdSlot.Builder().setSlotId(getBannerSlotId()).setAdCount(1).setExpressViewSize(acceptedWidth, 0).setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE).build();
                AdUnionTool.getAdTool().getAdManager().fetchBannerAd(bannerAdSlot, new UnionBannerAd.UnionBannerAdListener() {
                    @Override
                    public void onLoad(List<UnionBannerAd> list) {

                        Log.e("AdLiquid", "BannerView："+"onLoad list "+list +" list.size()  " + (list == null ? 0 : list.size()));
                        if (list != null && list.size() > 0) {

                             // Only a banner with a view is cached and stored.
                             if (list.get(0).getView() != null) {

                            bannerAdCache.add(list.get(0));
                            bannerAd = list.get(0);
                        }
                   }

                        // Unlike the feed path, the callback runs even for a null or empty list,
                        // and then receives the previous bannerAd or null.
                        if (bannerCallback != null) {

                            bannerCallback.onLoad3(bannerAd);
                        }

                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.e("AdLiquid", "BannerView："+"i "+i +" s " + s);

                        if(bannerCallback != null){
                            bannerCallback.onError3();
                        }
                    }
                });

                // Scans from the front, so an older cached banner with a view wins over a newer
                // one.
                if(bannerAdCache != null && bannerAdCache.size() > 0){
                    for(int i = 0; i < bannerAdCache.size(); i++){
                        Log.e("AdLiquid", "BannerView异步加载成功：" + "cacheAdFeed.get(i).getView() " +bannerAdCache.get(i).getView());

                        if(bannerAdCache.get(i).getView() != null){

                            return bannerAdCache.get(i);
                        }
                    }
                }


            }


        // On the synchronous path this is the ad just loaded. On the fallback path it is null
        // unless the async listener has already stored one.
        return bannerAd;
    }



    /**
     * Sometimes starts a background device-info report; it is called when a reward load reports
     * back.
     */
    final void maybeReport() {
        // The cast cuts a value in [0, 10) down to 0 through 9, and only 0, 1 and 2 pass, so about
        // three calls in ten report. For example, 2.7 becomes 2 and passes, while 3.1 becomes 3
        // and does not.
        if ((int) (Math.random() * 10) <= 2) {
            // The report runs on a separate thread named "report", made by PriorityThreadFactory,
            // apart from the calling thread.
            PriorityThreadFactory.create(
                    "report",
                    new Runnable() {
                        @Override
                        public void run() {
                            // The activity is read when the thread runs, and if none is held,
                            // nothing is reported.
                            Activity activity = ActivityHolder.getInstance().getActivity();
                            if (activity != null) {
                                DeviceInfoReporter.reportDeviceInfo(activity);
                            }
                        }
                    })
                    .start();
        }
    }

}
