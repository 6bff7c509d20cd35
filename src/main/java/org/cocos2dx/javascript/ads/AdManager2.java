/*
 * Initializes an ad SDK, loads and shows reward video, splash, feed and banner ads, and forwards
 * their events to caller listeners and to EventTracker. Shared state sits in one lazily created
 * instance: cached feed and banner ads, the slot objects, and the current reward slot id. The slot
 * ids themselves are static fields that initSdk overwrites. initSdk should run before any load.
 * preloadFeedAd and preloadBanner build the slots that the feed and banner loaders use for their
 * synchronous attempt. Each loader tries a synchronous fetch first, then starts an asynchronous
 * one and returns a cached ad with a view without waiting for it.
 */
package org.cocos2dx.javascript.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bcacrfzx.richthinker.R;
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
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.BaseApplication;
import org.cocos2dx.javascript.JavaScriptHelper;
import org.cocos2dx.javascript.box.utils.ActivityHolder;
import org.cocos2dx.javascript.box.utils.AdConfig2;
import org.cocos2dx.javascript.box.utils.ConfigManager;
import org.cocos2dx.javascript.box.utils.LogUtils;
import org.cocos2dx.javascript.box.utils.ReportUtils;
import org.cocos2dx.javascript.box.utils.ScreenUtils;
import org.cocos2dx.javascript.box.utils.ThreadUtils;
import org.cocos2dx.javascript.analytics.tracker.EventTracker;

/**
 * Reached through getInstance for instance work; the static slot ids, getters and splash loaders
 * work without an instance.
 */
public class AdManager2 {


    /**
     * Default slot ids. initSdk's matching block replaces all six, so these values are only seen
     * by code that reads them before initSdk runs.
     */
    public static int splashSlotId = 1043100;
    public static int rewardSlotId = 1042100;
    public static int rewardVideoSlotId = 1046100;

    public static int feedSlotId = 1044000;
    /**
     * showRewardAd selects this for full-screen requests but replaces it with rewardVideoSlotId in
     * the same call before the slot is built.
     */
    public static int rewardForceSlotId = 1042102;
    public static int bannerSlotId = 1048100;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AdManager2 instance;

    private UnionBannerAd bannerAd;
    /**
     * Assigned only in preloadBanner; loadBannerAd2 passes it to the synchronous banner fetch, so
     * it is null until preloadBanner has run.
     */
    private UnionAdSlot bannerSlot;
    private UnionFeedAd feedAd;
    /**
     * Assigned only in preloadFeedAd and used for the synchronous feed fetch in loadFeedAd2 and
     * loadFeedAd3.
     */
    private UnionAdSlot feedSlot;
    /**
     * Rebuilt on every asynchronous feed fallback; only the latest one is kept.
     */
    private UnionAdSlot feedAsyncSlot;
    /**
     * Set on each showRewardAd call and read again inside that call's ad callbacks for the slot_id
     * field. A second call made before the first ad closes changes the value the first ad's
     * callbacks report.
     */
    public int currentRewardSlotId;
    /**
     * Set by preloadBanner to the usable banner width; stays 0 until then.
     */
    private int selfTotalWidth;
    /**
     * Derived in preloadBanner from the width; in this class it is only read for logging in
     * preloadFeedAd.
     */
    private int selfTotalHeight;


    /**
     * Each successful load appends one ad, and only initSdk clears the lists. The loaders return
     * the first entry whose view is non-null, so an early cached ad can keep being returned after
     * newer ones arrive.
     */
    private List<UnionFeedAd> feedAdCache = new ArrayList<>();
    private List<UnionBannerAd> bannerAdCache = new ArrayList<>();

    /**
     * Sometimes runs ReportUtils.report on a background thread with the currently held activity;
     * the caller never waits for it.
     */
    final void reportAsync() {

        // (int)(Math.random() * 10) gives 0 to 9, and 0, 1 and 2 pass, so about 3 calls in 10
        // start a report.
        if ((int) (Math.random() * 10) <= 2) {
            ThreadUtils.newThread("report", new Runnable() {
                @Override
                public void run() {
                    // The holder can have no activity, for example before one is registered; in
                    // that case nothing is reported.
                    Activity activity = ActivityHolder.getInstance().getActivity();
                    if (activity != null) {
                        ReportUtils.report(activity);
                    }
                }
            }).start();
        }
    }

    /**
     * Lazily creates the single instance; every call after the first returns that same object.
     */
    public static AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }

        return instance;
    }


    public static int getBannerSlotId() {
        return bannerSlotId;
    }

    public static int getSplashSlotId() {
        return splashSlotId;
    }

    public static int getRewardVideoSlotId() {
        return rewardVideoSlotId;
    }

    public static int getFeedSlotId() {
        return feedSlotId;
    }

    /**
     * Does nothing until AppActivity.isAdInit is set. Otherwise it rebuilds feedSlot and runs one
     * feed load with no listener, which fills feedAdCache for later loadFeedAd2 or loadFeedAd3
     * calls.
     */
    public void preloadFeedAd() {
        if (!AppActivity.isAdInit) return;

        // These values come from preloadBanner, so both print 0 if the banner has not been
        // preloaded yet.
        LogUtils.log("cyh", "mSelfTotalWidth " + selfTotalWidth + " mSelfTotalHeight " + selfTotalHeight);
        // Express width 300 with height 0, one ad per request, large-image template; this slot
        // object is the one the synchronous fetch in both feed loaders uses.
        feedSlot = new UnionAdSlot.Builder()
                .setSlotId(getFeedSlotId())
                .setAdCount(1)
                .setExpressViewSize(300, 0.0F)
                .setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE)
                .build();

        getInstance().loadFeedAd3(300, 0, null);
    }


    /**
     * Resets the ad caches, picks the slot-id set, and only then initializes the SDK, so the SDK
     * starts with the final ids in the static fields.
     */
    public void initSdk() {
        // Clearing here keeps the loaders from handing back ads cached before a re-initialization.
        feedAdCache.clear();
        bannerAdCache.clear();

        // Pick the ad slot ids for the app package
        if(TextUtils.equals("com.bcacrfzx.richthinker","com.bylbhjynl.bctyxxl") || TextUtils.equals("com.bcacrfzx.richthinker","com.lucky.jelly")){
            // Every test in this chain passes the same string literal as its first argument, so
            // which block runs is fixed and does not depend on the device or the installed app.
            bannerSlotId = 1588100;
            rewardSlotId = 1582100;
            rewardForceSlotId = 1582102;
            feedSlotId = 1584000;
            splashSlotId = 1583100;
            rewardVideoSlotId = 1586100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.bylbwkxy.fruit")  || TextUtils.equals("com.bcacrfzx.richthinker","com.bylbfly.crazyfruit")){
            bannerSlotId = 1718100;
            rewardSlotId = 1712100;
            rewardForceSlotId = 1712102;
            feedSlotId = 1714000;
            splashSlotId = 1713100;
            rewardVideoSlotId = 1716100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.hkyljz.fruitwincash")  || TextUtils.equals("com.bcacrfzx.richthinker","com.aycbypd.ballswinner")){
            bannerSlotId = 1728100;
            rewardSlotId = 1722100;
            rewardForceSlotId = 1722102;
            feedSlotId = 1724000;
            splashSlotId = 1723100;
            rewardVideoSlotId = 1726100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.xgyljz.hwhcm")  || TextUtils.equals("com.bcacrfzx.richthinker","com.kthgm.kithou")){
            bannerSlotId = 1698100;
            rewardSlotId = 1692100;
            rewardForceSlotId = 1692102;
            feedSlotId = 1694000;
            splashSlotId = 1693100;
            rewardVideoSlotId = 1696100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.bcsztyhy.luckyfarm")  || TextUtils.equals("com.bcacrfzx.richthinker","com.bylbaycjd.luckyfarm")){
            bannerSlotId = 1708100;
            rewardSlotId = 1702100;
            rewardForceSlotId = 1702102;
            feedSlotId = 1704000;
            splashSlotId = 1703100;
            rewardVideoSlotId = 1706100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.bclszygy.thinker")  || TextUtils.equals("com.bcacrfzx.richthinker","com.bcacrfzx.richthinker")){
            // This is the block that runs: its second alternative is the same literal as the first
            // argument, so these six values replace the defaults.
            bannerSlotId = 1768100;
            rewardSlotId = 1762100;
            rewardForceSlotId = 1762102;
            feedSlotId = 1764000;
            splashSlotId = 1763100;
            rewardVideoSlotId = 1766100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.lsjymtcz.quiz")  || TextUtils.equals("com.bcacrfzx.richthinker","com.yydlsggj.moneyquiz")){
            bannerSlotId = 1928100;
            rewardSlotId = 1922100;
            rewardForceSlotId = 1922102;
            feedSlotId = 1924000;
            splashSlotId = 1923100;
            rewardVideoSlotId = 1926100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.pipiu.fruitparadise")  || TextUtils.equals("com.bcacrfzx.richthinker","com.ildkk.fruitparadise")){
            bannerSlotId = 1968100;
            rewardSlotId = 1962100;
            rewardForceSlotId = 1962102;
            feedSlotId = 1964000;
            splashSlotId = 1963100;
            rewardVideoSlotId = 1966100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.dedcdjdhzsj.shipquiz")  || TextUtils.equals("com.bcacrfzx.richthinker","com.csdlqctgzncd.scholarshipquiz")){
            bannerSlotId = 1988100;
            rewardSlotId = 1982100;
            rewardForceSlotId = 1982102;
            feedSlotId = 1984000;
            splashSlotId = 1983100;
            rewardVideoSlotId = 1986100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.hkzyy.bangbang")  || TextUtils.equals("com.bcacrfzx.richthinker","com.zgyyxy.bangquiz")){
            bannerSlotId = 1998100;
            rewardSlotId = 1992100;
            rewardForceSlotId = 1992102;
            feedSlotId = 1994000;
            splashSlotId = 1993100;
            rewardVideoSlotId = 1996100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.bylbyjcsc.luckymarket")  || TextUtils.equals("com.bcacrfzx.richthinker","com.bctyxmez.luckymarket")){
            bannerSlotId = 2058100;
            rewardSlotId = 2052100;
            rewardForceSlotId = 2052102;
            feedSlotId = 2054000;
            splashSlotId = 2053100;
            rewardVideoSlotId = 2056100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.bylbtcyxq.song")  || TextUtils.equals("com.bcacrfzx.richthinker","com.aycjdtcyxq.luckysong")){
            bannerSlotId = 2158100;
            rewardSlotId = 2152100;
            rewardForceSlotId = 2152102;
            feedSlotId = 2154000;
            splashSlotId = 2153100;
            rewardVideoSlotId = 2156100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.hhgeflxc.word")  || TextUtils.equals("com.bcacrfzx.richthinker","com.jqsdxzlcc.luckyword")){
            bannerSlotId = 2198100;
            rewardSlotId = 2192100;
            rewardForceSlotId = 2192102;
            feedSlotId = 2194000;
            splashSlotId = 2193100;
            rewardVideoSlotId = 2196100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.bylbyqlya.luckykrestaurant")  || TextUtils.equals("com.bcacrfzx.richthinker","com.ytura.luckykrestaurant")){
            bannerSlotId = 2238100;
            rewardSlotId = 2232100;
            rewardForceSlotId = 2232102;
            feedSlotId = 2234000;
            splashSlotId = 2233100;
            rewardVideoSlotId = 2236100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.tdjtrjdstj.picquiz")  || TextUtils.equals("com.bcacrfzx.richthinker","com.nksyydsc.luckypicquiz")){
            bannerSlotId = 2288100;
            rewardSlotId = 2282100;
            rewardForceSlotId =2282102 ;
            feedSlotId = 2284000;
            splashSlotId = 2283100;
            rewardVideoSlotId = 2286100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.ddaxc.eliminate")  || TextUtils.equals("com.bcacrfzx.richthinker","com.zldhxyx.luckpop")){
            bannerSlotId = 2308100;
            rewardSlotId = 2302100;
            rewardForceSlotId = 2302102;
            feedSlotId = 2304000;
            splashSlotId = 2303100;
            rewardVideoSlotId = 2306100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.zsygcsbhha.marketmaster")  || TextUtils.equals("com.bcacrfzx.richthinker","com.bylbytyspi.marketmaster")){
            bannerSlotId = 2338100;
            rewardSlotId = 2332100;
            rewardForceSlotId = 2332102;
            feedSlotId = 2334000;
            splashSlotId = 2333100;
            rewardVideoSlotId = 2336100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.syqdyslnzqs.difference")  || TextUtils.equals("com.bcacrfzx.richthinker","com.flyszhclgjr.luckydifference")){
            bannerSlotId = 2498100;
            rewardSlotId = 2492100;
            rewardForceSlotId = 2492102;
            feedSlotId = 2494000;
            splashSlotId = 2493100;
            rewardVideoSlotId = 2496100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.caplip.tycoon")  || TextUtils.equals("com.bcacrfzx.richthinker","com.waknsa.farmtycoon")){
            bannerSlotId = 2478100;
            rewardSlotId = 2472100;
            rewardForceSlotId = 2472102;
            feedSlotId = 2474000;
            splashSlotId = 2473100;
            rewardVideoSlotId = 2476100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.poplio.quiz")  || TextUtils.equals("com.bcacrfzx.richthinker","com.glyqshj.luckyquiz")){
            bannerSlotId = 2478100;
            rewardSlotId = 2462100;
            rewardForceSlotId = 2472102;
            feedSlotId = 2474000;
            splashSlotId = 2473100;
            rewardVideoSlotId = 2466100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.ywzqjyjy.master")  || TextUtils.equals("com.bcacrfzx.richthinker","com.gxngsknl.wordmaster")){
            bannerSlotId = 2538100;
            rewardSlotId = 2532100;
            rewardForceSlotId = 2532102;
            feedSlotId = 2534000;
            splashSlotId = 2533100;
            rewardVideoSlotId = 2536100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.puzzlebeta.luckypuzzle")  || TextUtils.equals("com.bcacrfzx.richthinker","com.puzzlerel.luckypuzzle")){
            bannerSlotId = 2558100;
            rewardSlotId = 2552100;
            rewardForceSlotId = 2552100;
            feedSlotId = 2554000;
            splashSlotId = 2553100;
            rewardVideoSlotId = 2556100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.bylbhkzyy.farmyard")  || TextUtils.equals("com.bcacrfzx.richthinker","com.bylbmlf.happyfarmard")){
            bannerSlotId = 2608100;
            rewardSlotId = 2602100;
            rewardForceSlotId = 2602100;
            feedSlotId = 2604000;
            splashSlotId = 2603100;
            rewardVideoSlotId = 2606100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.pkljdang.fruits")  || TextUtils.equals("com.bcacrfzx.richthinker","com.qpwme.angryfruits")){
            bannerSlotId = 2688100;
            rewardSlotId = 2682100;
            rewardForceSlotId = 2682100;
            feedSlotId = 2684000;
            splashSlotId = 2683100;
            rewardVideoSlotId = 2686100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.dnbdfhcysxzt.puppies")  || TextUtils.equals("com.bcacrfzx.richthinker","com.wdndsbzqwlfh.mergepuppies")){
            bannerSlotId = 2698100;
            rewardSlotId = 2692100;
            rewardForceSlotId = 2692102;
            feedSlotId = 2694000;
            splashSlotId = 2693100;
            rewardVideoSlotId = 2696100;
        }else if(TextUtils.equals("com.bcacrfzx.richthinker","com.jzjkgy.newfarm")  || TextUtils.equals("com.bcacrfzx.richthinker","com.cljyyqy.cashfarm")){
            bannerSlotId = 2738100;
            rewardSlotId = 2732100;
            rewardForceSlotId = 2732102;
            feedSlotId = 2734000;
            splashSlotId = 2733100;
            rewardVideoSlotId = 2736100;
        }

        // Passes the app keys for each network name, the launcher icon, channel, domain and HTTPS
        // flag, plus a controller the SDK calls back for identifiers.
        AdUnionTool.initialize(new AdUnionTool.Builder()
                .setDebug(false)
                .setContext(BaseApplication.getContext())
                .setAppKey("mx", ConfigManager.getInstance().getAppKey())
                .setAppKey("af", AdConfig2.getAfKey())
                .setAppKey("adjust", AdConfig2.getAdjustKey())
                .setAppKey("vg", AdConfig2.getVgKey())
                .setAppKey("pgl", AdConfig2.getPglKey())
                .setAppKey("tpo", AdConfig2.getTpoKey())
                .setAppIcon(R.mipmap.ic_launcher)
                .setChannel("google")
                .setUnionCustomController(new UnionCustomController() {
                    // Each controller method hands the SDK a value read from, or written to,
                    // JavaScriptHelper or KeyBehaviorReport. No state is kept here.
                    @Override
                    public String getDevAppsflyId() {
                        return JavaScriptHelper.getAppsFlyerId();
                    }

                    @Override
                    public String getDevAdjustId() {
                        return KeyBehaviorReport.getAdjustId();
                    }

                    @Override
                    public void setDevAdjustNetwork(String network) {
                        // Receives a network value from the SDK and passes it on to
                        // JavaScriptHelper.
                        JavaScriptHelper.setDevAdjustNetwork(network);
                    }

                    @Override
                    public String getDevAppsCountry() {
                        return JavaScriptHelper.getCurrentCountry();
                    }

                })
                .setDomainName(AdConfig2.getDomainName())
                .setUseHttps(AdConfig2.isUseHttps())
                .build());
    }


    /**
     * Overwrites the static id and returns the new value. A bannerSlot that preloadBanner has
     * already built keeps the old id until preloadBanner runs again.
     */
    public static int setBannerSlotId(int bannerSlotId) {
        AdManager2.bannerSlotId = bannerSlotId;
        return AdManager2.bannerSlotId;
    }


    /**
     * Returns a feed ad when one is ready and reports loads to the optional listener. It tries the
     * synchronous fetch with feedSlot; if that yields nothing, it starts an async request and
     * returns a cached ad with a view, or feedAd. The width and height arguments do not affect the
     * slot, which is always 300 wide.
     */
    public UnionFeedAd loadFeedAd3(int selfTotalWidth, int selfTotalHeight, FeedListener listener) {

        LogUtils.log("AdLiquid", "showNativeAd");

        //流量平台获取广告
        feedAd = AdUnionTool.getAdTool().getAdManager().loadFeedAd(feedSlot);
        // feedAd now holds the synchronous result. If it is non-null, the method caches it,
        // notifies the listener at once and ends here without any network request.
        if (feedAd != null) {
            Log.e("AdLiquid", "图文广告预加载成功：");
            feedAdCache.add(feedAd);
            if (listener != null) {
                listener.onFeedLoaded(feedAd);
            }


            return feedAd;
        }

        // A fresh slot is built for the async path, with the same id, size and template as
        // feedSlot.
        feedAsyncSlot = new UnionAdSlot.Builder()
                .setSlotId(getFeedSlotId())
                .setAdCount(1)
                .setExpressViewSize(300, 0.0F)
                .setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE)
                .build();

        // The callback may run after this method has returned. Its results only reach the caller
        // through the listener or a later call that reads the cache.
        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(feedAsyncSlot, new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int ecode, String message) {
                if (listener != null) {
                    listener.onFeedFailed();
                }
            }

            @Override
            public void onLoad(List<UnionFeedAd> list) {
                // An empty or null list produces no listener call at all, so the caller is told
                // neither success nor failure.
                if (list != null && list.size() > 0) {
                    Log.e("AdLiquid", "图文广告异步加载成功：" + "list.size() " + list.size());
                    // Only an ad with a view is cached and stored. If the first ad has no view,
                    // the listener below still gets the previous feedAd, which can be null.
                    if (list.get(0).getView() != null) {
                        feedAdCache.add(list.get(0));
                        feedAd = list.get(0);
                    }

                    if (listener != null) {
                        listener.onFeedLoaded(feedAd);
                    }
                }
            }
        });

        // This scan does not wait for the async request. For example, with an empty cache and a
        // failed sync fetch, nothing matches and the method returns feedAd, which is null unless
        // the callback has already run.
        if (feedAdCache.size() > 0) {
            for (int i = 0; i < feedAdCache.size(); i++) {
                Log.e("AdLiquid", "图文广告异步加载成功：" + "cacheAdFeed.get(i).getView() " + feedAdCache.get(i).getView());
                if (feedAdCache.get(i).getView() != null) {
                    return feedAdCache.get(i);
                }
            }
        }

        // Reached when no cached ad has a view; the value is the latest sync or async result and
        // may be null.
        return feedAd;
    }

    /**
     * 加载feedAd广告
     */
    public UnionFeedAd loadFeedAd2(FeedListener listener) {

        // Same flow as loadFeedAd3 without the size arguments. It tries feedSlot synchronously,
        // falls back to an async request that only updates the cache and listener, and returns the
        // first cached ad with a view.
        LogUtils.log("AdLiquid", "showNativeAd");

        //流量平台获取广告

        feedAd = AdUnionTool.getAdTool().getAdManager().loadFeedAd(feedSlot);
        // A non-null synchronous result ends the call right away, and the async request is
        // skipped.
        if (feedAd != null) {
            Log.e("AdLiquid", "图文广告预加载成功：");
            feedAdCache.add(feedAd);
            if (listener != null) {
                listener.onFeedLoaded(feedAd);
            }


            return feedAd;
        }

        // The width is written as 300.0F here, which is the same size loadFeedAd3 requests.
        feedAsyncSlot = new UnionAdSlot.Builder()
                .setSlotId(getFeedSlotId())
                .setAdCount(1)
                .setExpressViewSize(300.0F, 0.0F)
                .setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE)
                .build();

        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(feedAsyncSlot, new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int ecode, String message) {
                if (listener != null) {
                    listener.onFeedFailed();
                }
            }

            @Override
            public void onLoad(List<UnionFeedAd> list) {
                if (list != null && list.size() > 0) {
                    Log.e("AdLiquid", "图文广告异步加载成功：" + "list.size() " + list.size());
                    if (list.get(0).getView() != null) {
                        feedAdCache.add(list.get(0));
                        feedAd = list.get(0);
                    }

                    if (listener != null) {
                        listener.onFeedLoaded(feedAd);
                    }
                }
            }
        });

        // The scan does not wait for the async result, so a first call with an empty cache and no
        // sync ad returns null.
        if (feedAdCache.size() > 0) {
            for (int i = 0; i < feedAdCache.size(); i++) {
                Log.e("AdLiquid", "图文广告异步加载成功：" + "cacheAdFeed.get(i).getView() " + feedAdCache.get(i).getView());
                if (feedAdCache.get(i).getView() != null) {
                    return feedAdCache.get(i);
                }
            }
        }

        return feedAd;
    }


    /**
     * Picks a slot from isFull, loads a reward video, and shows it on the held activity once it
     * loads. Each lifecycle event is tracked and forwarded to l with the scene string. The reward
     * flag from verification is delivered only when the ad closes.
     */
    public void showRewardAd(RewardListener l, String scene, boolean isFull) {

        // A one-element array lets the inner callback classes update the flag; it starts false, so
        // a close without a verify callback reports no reward.
        boolean[] isReward = {false};
        UnionAdSlot pAdSlot;
        currentRewardSlotId = rewardSlotId;


        EventTracker.trackEvent("b_show_reward_ad", null);
        if (isFull) {
            currentRewardSlotId = rewardForceSlotId;
        } else {
            currentRewardSlotId = rewardSlotId;
        }

        // Worked through: with isFull false the id stays rewardSlotId; with isFull true it becomes
        // rewardForceSlotId above and then rewardVideoSlotId here, which is the id the slot uses.
        if (isFull) {
            currentRewardSlotId = rewardVideoSlotId;
        }

        // The same isFull flag is passed to the SDK as the force setting.
        pAdSlot = new UnionAdSlot.Builder()
                .setSlotId(currentRewardSlotId)
                .setIsForce(isFull)
                .build();


        AdUnionTool.getAdTool().getAdManager().loadRewardVideoAd(pAdSlot, "", new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e("AdLiquid", "错误吗：" + i + " | " + s);

                // A raw map holding the SDK message and the code as a string; this event is
                // tracked whether or not a listener exists.
                final Map msgMap = new HashMap();
                msgMap.put("msg", s);
                msgMap.put("code", i + "");

                EventTracker.trackEvent("b_reward_ad_error", msgMap);


                // The second event and the onError call only happen when a listener was passed.
                if (l != null) {
                    final Map<String, String> adStatusMap = new HashMap<>();
                    adStatusMap.put("ad_status", "onError");
                    adStatusMap.put("ad_status_error_code", s);
                    EventTracker.trackEvent("b_look_video_onaderror", adStatusMap);
                    l.onError(scene);
                }

                Log.e("AdLiquid", "onVideoError " + "==" + "onError ");

            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                // Every load callback, including one with a null ad, may start a background
                // report.
                reportAsync();

                // source is the network that served the ad, or "no_ad" when the SDK gave no ad; it
                // goes into the load event together with the slot id chosen above.
                final Map<String, String> adStatusMap = new HashMap<>();
                if (ad != null) {
                    adStatusMap.put("source", ad.source());
                } else {
                    adStatusMap.put("source", "no_ad");
                }
                adStatusMap.put("slot_id", currentRewardSlotId + "");
                EventTracker.trackEvent("b_look_video_onload", adStatusMap);

                if (ad != null) {
                    Log.i("AdLiquid", "激励视频广告请求成功");
                    if (l != null) {
                        // The listener hears about the load before playback starts, because the
                        // show call comes after this.
                        l.onLoad(ad);
                    }
                    // The interaction listener is attached before showRewardVideoAd so that no
                    // callback from playback is missed.
                    ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            Log.e("AdLiquid", "onRewardVerify " + "== ");
                            // Stores the SDK's verdict. Only the last value before onAdClose
                            // reaches the listener, and a later false would overwrite an earlier
                            // true.
                            isReward[0] = rewardVerify;
                        }

                        @Override
                        public void onVideoComplete() {
                            if (l != null) {
                                l.onVideoComplete(scene);
                            }

                            Log.e("AdLiquid", "onComplete " + "== ");
                        }

                        @Override
                        public void onSkippedVideo() {
                        }

                        // Two events are sent: the one suffixed 1 always, and the unsuffixed one
                        // only with a listener, which is then told about the failure through
                        // onError.
                        @Override
                        public void onVideoError() {

                            final Map<String, String> adStatusMap = new HashMap<>();
                            adStatusMap.put("ad_status", "onVideoError");
                            adStatusMap.put("source", ad.source());

                            adStatusMap.put("slot_id", currentRewardSlotId + "");

                            EventTracker.trackEvent("b_look_video_onadvideoerror1", adStatusMap);

                            if (l != null) {
                                final Map<String, String> map = new HashMap<>();
                                map.put("ad_status", "onVideoError");
                                map.put("source", ad.source());
                                map.put("slot_id", currentRewardSlotId + "");
                                EventTracker.trackEvent("b_look_video_onadvideoerror", map);
                                l.onError(scene);
                            }
                            Log.e("AdLiquid", "onVideoError " + "== ");
                            System.out.println("AdLiquid onVideoError ");
                        }

                        @Override
                        public void onAdShow() {

                            // KeyBehaviorReport.report runs on every show and every close of a
                            // reward ad, before the tracking events.
                            KeyBehaviorReport.report();
                            final Map<String, String> adStatusMap = new HashMap<>();
                            adStatusMap.put("scence_ad_click", "app");
                            adStatusMap.put("source", ad.source());
                            adStatusMap.put("slot_id", currentRewardSlotId + "");

                            EventTracker.trackEvent("b_look_video_onadshow1", adStatusMap);
                            if (l != null) {
                                final Map<String, String> map = new HashMap<>();
                                map.put("scence_ad_click", "app");
                                map.put("source", ad.source());

                                map.put("slot_id", currentRewardSlotId + "");
                                EventTracker.trackEvent("b_look_video_onadshow", map);
                                l.onRewardAdShow(scene);
                            }
                            Log.e("AdLiquid", "onAdShow " + "== ");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                        }

                        @Override
                        public void onAdClose() { //广告关闭
                            KeyBehaviorReport.report();
                            final Map<String, String> adStatusMap = new HashMap<>();
                            adStatusMap.put("ad_status", "onAdClose");
                            adStatusMap.put("source", ad.source());
                            adStatusMap.put("slot_id", currentRewardSlotId + "");

                            EventTracker.trackEvent("b_look_video_onadclose1", adStatusMap);

                            if (l != null) {
                                final Map<String, String> map = new HashMap<>();
                                map.put("ad_status", "onAdClose");
                                map.put("source", ad.source());
                                map.put("slot_id", currentRewardSlotId + "");
                                EventTracker.trackEvent("b_look_video_onadclose", map);

                                // isReward[0] is false unless onRewardVerify reported true earlier
                                // in this ad's lifetime.
                                l.onRewardClosed(scene, isReward[0]);
                            }
                            Log.e("AdLiquid", "onClose " + "== ");
                        }

                    });
                    // Uses whatever activity the holder holds at load time, not one passed by the
                    // caller.
                    ad.showRewardVideoAd(ActivityHolder.getInstance().getActivity());
                } else {
                    // The SDK returned no ad; the listener is treated the same as on a load error.
                    if (l != null) {
                        Map<String, String> map = new HashMap<>();
                        map.put("ad_status", "noAd");
                        EventTracker.trackEvent("b_look_video_onaderror", map);
                        l.onError(scene);
                    }
                    Log.e("AdLiquid", "onVideoError " + "else ==" + "onError ");
                }
            }

        });

    }

    //开屏广告
    public static void loadSplashAd2(int splashId, Activity activity, SplashListener l) {
        LogUtils.log("AdLiquid", "loadSplashAd 加载开屏广告");
        System.out.println("AdLiquid loadSplashAd 加载开屏广告");

        UnionAdSlot pAdSlot = new UnionAdSlot.Builder().setSlotId(splashId).build();
        long time = AdTool.getAdTool().getAdxManager().getSlotTimeout(getSplashSlotId());

    }


    //新开屏广告
    public static void loadNewSplashAd(int splashSlotId, Activity activity, ViewGroup viewGroup, SplashListener l) {
        // Loads a splash ad for the given slot id and shows it in viewGroup, unless the ADX
        // manager disables splash or the splash phase has already finished. The result is reported
        // through l. The time from this call to the ad appearing is tracked as show_cost_time.
        LogUtils.log("AdLiquid", "loadNewSplashAd 加载新开屏广告");
        System.out.println("AdLiquid loadNewSplashAd 加载新开屏广告");

        UnionAdSlot pAdSlot = new UnionAdSlot.Builder().setSlotId(splashSlotId).build();
        // The timeout is looked up for the static splash slot id, which the parameter of the same
        // name shadows only inside this method; the request itself uses the parameter.
        long time = AdTool.getAdTool().getAdxManager().getSlotTimeout(getSplashSlotId());
        // When splash is disabled, no request is made and l is told the ad failed.
        boolean isShow = AdTool.getAdTool().getAdxManager().isShowSplash();
        // Captured before the request so the show event can measure the whole wait.
        final long startTime = System.currentTimeMillis();

        if (isShow) {
            AdUnionTool.getAdTool().getAdManager().loadSplashAd(pAdSlot, new UnionSplashAd.UnionSplashAdListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    LogUtils.log("AdLiquid", errorCode + ":" + errorMsg);
                    System.out.println("AdLiquid loadNewSplashAd " + errorCode + ":" + errorMsg);
                    if (l != null) {
                        l.onAdFailed();
                    }
                }

                @Override
                public void onLoad(UnionSplashAd splashAd) {
                    // Listener is set before showing so the show, skip and countdown callbacks
                    // reach l.
                    splashAd.setInteractionListener(new UnionSplashAd.InteractionListener() {
                        @Override
                        public void onAdClick(View clickView) {
                            LogUtils.log("AdLiquid", "开屏广告点击");
                            System.out.println("AdLiquid" + " 开屏广告点击");
                        }

                        @Override 
                        public void onAdShow(View view) {
                            LogUtils.log("AdLiquid", "开屏广告展示");
                            System.out.println("AdLiquid loadNewSplashAd 开屏广告展示");
                            if (l != null) {
                                l.onAdShow();
                            }

                            System.out.println("AdLiquid 开屏广告展示");

                            final Map<String, String> map = new HashMap<>();

                            final long endTime = System.currentTimeMillis();
                            // Example: a request started at 1000 ms that shows at 3500 ms is
                            // tracked as "2500".
                            final long costTime = endTime - startTime;
                            String costTimeStr = costTime + "";

                            map.put("show_cost_time", costTimeStr);
                            EventTracker.trackEvent("b_ad_splash", map);

                        }

                        @Override
                        public void onAdSkip() {
                            LogUtils.log("AdLiquid", "开屏广告跳过");
                            if (l != null) {
                                l.onAdSkip();
                            }
                        }

                        @Override
                        public void onAdTimeOver() {
                            LogUtils.log("AdLiquid", "开屏广告倒计时结束");
                            if (l != null) {
                                l.onAdTimeOver();
                            }
                        }
                    });

                    // If the splash phase ended while the request was pending, the loaded ad is
                    // dropped and l receives no further callbacks from it.
                    if (!AppActivity.isSplashAdFinish) {
                        splashAd.showSplashAD(activity, viewGroup);
                    }
                }

                @Override
                public void onTimeout() {
                    LogUtils.log("AdLiquid", "splash ad request timeout");
                    if (l != null) {
                        l.onAdTimeOver();
                    }
                }
            }, time);
        } else {
            LogUtils.log("AdLiquid", "isShowSplash为false");
            if (l != null) {
                l.onAdFailed();
            }
        }
    }

    //预加载
    public void preloadBanner(Context context) {

        // Skips everything until AppActivity.isAdInit is set, so bannerSlot stays unbuilt.
        if (!AppActivity.isAdInit) return;

        // Element 0 of the screen size minus 40 becomes the banner width.
        selfTotalWidth = ScreenUtils.getScreenSize(context)[0] - 40;
        selfTotalHeight = ScreenUtils.getScreenSize(context)[1];
        // Replaces the screen-height value just read with a 33:25 ratio of the width. For a width
        // of 1040: 1040 * 25 = 26000, and 26000 / 33 = 787 in integer division.
        selfTotalHeight = (selfTotalWidth * (25)) / 33;


        // Height 0 is passed to the SDK; the computed height above is not part of the slot.
        bannerSlot = new UnionAdSlot.Builder()
                .setSlotId(getBannerSlotId())
                .setAdCount(1)
                .setExpressViewSize(selfTotalWidth, 0.0F)
                .setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE)
                .build();

        // Runs one banner load with no listener, which fills bannerAdCache for later loadBannerAd2
        // calls.
        getInstance().loadBannerAd2(selfTotalWidth, 0, null);
    }

    /**
     * Returns a banner when one is ready, with the same flow as the feed loaders. It tries
     * bannerSlot synchronously, falls back to fetchBannerAd with the given width, and returns the
     * first cached banner with a view without waiting for the fetch.
     */
    public UnionBannerAd loadBannerAd2(int selfTotalWidth, int selfTotalHeight, BannerListener l) {

        //流量平台获取广告
        bannerAd = AdUnionTool.getAdTool().getAdManager().loadBannerAd(bannerSlot);
        // A non-null synchronous banner is cached, reported and returned, and no fetch is started.
        if (bannerAd != null) {
            Log.e("AdLiquid", "banner广告预加载成功：");
            bannerAdCache.add(bannerAd);
            if (l != null) {
                l.onBannerLoaded(bannerAd);
            }


            return bannerAd;
        }

        // Unlike the synchronous path, this slot uses the width argument rather than the one
        // stored by preloadBanner.
        UnionAdSlot unionAdSlot = new UnionAdSlot.Builder()
                .setSlotId(getBannerSlotId())
                .setAdCount(1)
                .setExpressViewSize(selfTotalWidth, 0.0F)
                .setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE)
                .build();

        AdUnionTool.getAdTool().getAdManager().fetchBannerAd(unionAdSlot, new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e("AdLiquid", "BannerView：" + "i " + i + " s " + s);
                if (l != null) {
                    l.onBannerFailed();
                }
            }

            @Override
            public void onLoad(List<UnionBannerAd> list) {
                Log.e("AdLiquid", "BannerView：" + "onLoad list " + list + " list.size()  " + (list == null ? 0 : list.size()));
                // Only a first element with a view is cached and stored.
                if (list != null && list.size() > 0 && list.get(0).getView() != null) {
                    bannerAdCache.add(list.get(0));
                    bannerAd = list.get(0);
                }
                // Unlike the feed loaders, the listener is called even for an empty or null list,
                // and it receives the previous bannerAd, which can be null.
                if (l != null) {
                    l.onBannerLoaded(bannerAd);
                }
            }
        });
        // The scan does not wait for fetchBannerAd, so a first call with an empty cache returns
        // null.
        if (bannerAdCache != null && bannerAdCache.size() > 0) {
            for (int i = 0; i < bannerAdCache.size(); i++) {
                Log.e("AdLiquid", "BannerView异步加载成功：" + "cacheAdFeed.get(i).getView() " + bannerAdCache.get(i).getView());
                if (bannerAdCache.get(i).getView() != null) {
                    return bannerAdCache.get(i);
                }
            }
        }

        return bannerAd;
    }


    public void setSplashTimeout(long timeout) {
    }


    /**
     * Callbacks from loadNewSplashAd. onAdFailed covers both a load error and splash being
     * disabled.
     */
    public interface SplashListener {

        void onAdShow();

        void onAdSkip();

        /**
         * Called both when the splash countdown ends and when the request times out.
         */
        void onAdTimeOver();

        void onAdFailed();
    }


    /**
     * Callbacks from showRewardAd; every method except onLoad receives the scene string passed to
     * showRewardAd.
     */
    public interface RewardListener {

        void onRewardAdShow(String adName);

        /**
         * The boolean is the last rewardVerify value the SDK reported before the ad closed, or
         * false if none arrived.
         */
        void onRewardClosed(String adName, boolean isRewardVideo);

        /**
         * Called for a load error, a load with no ad, and a playback error, but only when a
         * listener was given.
         */
        void onError(String adName);

        void onVideoComplete(String adName);

        /**
         * Called after a successful load and before the ad is shown.
         */
        void onLoad(UnionRewardVideoAd rewardVideoAd);
    }


    /**
     * Callbacks from loadFeedAd2 and loadFeedAd3. onFeedLoaded can come from the synchronous or
     * the async path, and its ad can be null on the async path.
     */
    public interface FeedListener {

        void onFeedLoaded(UnionFeedAd feedAd);

        /**
         * Sent only when the async request reports an error.
         */
        void onFeedFailed();
    }


    /**
     * Callbacks from loadBannerAd2; onBannerLoaded may receive null when the fetch returned no
     * usable banner.
     */
    public interface BannerListener {

        void onBannerLoaded(UnionBannerAd unionBannerAd);

        void onBannerFailed();
    }
}
