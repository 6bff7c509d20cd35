/*
 * Static entry points for the MBridge SDK: one-time initialization, waterfall and bid-token
 * loading of reward-video or new-interstitial ads, showing loaded handlers, and bid win and loss
 * handling. initSdk must succeed before loadRewardVideo or refreshAds will load anything, since
 * both check sdkInitialized. SDK init and loads are posted to mainHandler, so handlers are created
 * on the main looper, and the per-ad listeners (InterstitialListener, RewardVideoListener2 and
 * BidLoadTask's Bid* listeners) carry results back. refreshAds compares the stored entries in
 * AdManager.bidEntries against the head of the cached ads, reloads higher bids into AdManager's
 * caches and sends loss notices for the rest.
 */
package com.ixnovio.union.sdk.adnetwork;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionRewardVideoAd.UnionRewardVideoAdListener;
import com.ixnovio.union.sdk.bidding2.AdCacheHelper;
import com.ixnovio.union.sdk.cache.BiddingCacheCleaner;
import com.ixnovio.union.sdk.model.BidAdEntry;
import com.ixnovio.union.sdk.model.RewardVideoRequest;
import com.ixnovio.union.sdk.report.AdReporter;
import com.ixnovio.union.sdk.bidding.AdPriceComparator;
import com.ixnovio.union.sdk.bidding.AdSourceRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Helper for initializing, loading, showing and bidding Mintegral ads.
 */
public final class MintegralAdHelper {

    /**
     * Set only by onInitSuccess; a failed init leaves it false, so a later initSdk call tries
     * again. loadRewardVideo and refreshAds read it to refuse loads before init.
     */
    private static boolean sdkInitialized = false;
    /**
     * Handler on the main looper, created once in the static block; SDK init and every load are
     * posted through it.
     */
    private static Handler mainHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Init mtg sdk.
     *
     * @param context  the context
     * @param mtgAppId the mtg app id and app key, joined as AAAA&BBBB
     */
    public static void initSdk(final Context context, String mtgAppId) {
        if (TextUtils.isEmpty(mtgAppId)) {
            return;
        }
        if (sdkInitialized) {
            return;
        }
        // Expects exactly one '&': "id&key" splits into two parts. "a&b&c" gives three and
        // returns. "a&" gives one, because split drops trailing empty strings. "&key" gives two,
        // but the empty id fails the check below, so nothing is initialized.
        final String[] pairArray = mtgAppId.split("&");
        if (pairArray == null || pairArray.length != 2) {
            return;
        }
        final String mtgAppId_1 = pairArray[0];
        final String mtgAppKey = pairArray[1];
        if (!TextUtils.isEmpty(mtgAppId_1) && !TextUtils.isEmpty(mtgAppKey)) {
            // Init runs on the main thread with the passed context; the result is reported as 1 on
            // success and 0 on failure.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
                    Map<String, String> properties = sdk.getMBConfigurationMap(mtgAppId_1, mtgAppKey);
                    //调用MBridgeSDK初始化方法
                    sdk.init(properties, (Context) context, new SDKInitStatusListener() {
                        @Override
                        public void onInitSuccess() {
                            sdkInitialized = true;
                            AdReporter.reportInit("mtg", 1, "");
                        }

                        @Override
                        public void onInitFail(String s) {
                            AdReporter.reportInit("mtg", 0, "");
                        }
                    });
                }
            });
        }
    }

    /**
     * Load reward video ad.
     *
     * @param slot     the slot
     * @param request  the request
     */
    @SuppressWarnings("ConstantConditions")
    public static void loadRewardVideo(UnionAdSlot slot, RewardVideoRequest request) {
        if (request == null) {
            return;
        }
        // A null slot or an uninitialized SDK fails fast with 60001 to the listener. The
        // non-bidding load error uses 60006 when the SDK is not initialized and 60001 otherwise,
        // with slot id 0 for a null slot.
        if (slot == null || !sdkInitialized) {
            UnionRewardVideoAdListener listener = request.listener;
            if (listener != null) {
                listener.onError(60001, "请求Mintegral激励视频广告错误");
            }
            if (!request.bidding) {
                AdReporter.reportLoadError(slot == null ? 0 : slot.getSlotId(), "mtg"
                        , sdkInitialized ? 60001 : 60006
                        , "");
            }
            return;
        }
        // 上报slot_request事件
        AdReporter.reportRequest(slot, "mtg", request.bidding);
        // 实际的激励视频广告加载逻辑
        final int adFormat = AdSourceRouter.getAdFormat(slot.getSlotId());
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (6 == adFormat) {
                        if (request != null) {
                            MBNewInterstitialHandler mBNewInterstitialHandler = new MBNewInterstitialHandler(UnionActivityUtils.getInstance().getCurrentActivity(), slot.getPlacementId(), slot.
                                    getUnitId());
                            mBNewInterstitialHandler.setInterstitialVideoListener(new InterstitialListener(slot, request, mBNewInterstitialHandler));
                            mBNewInterstitialHandler.load();
                        }
                    } else {
                        if (request != null) {
                            MBRewardVideoHandler mBRewardVideoHandler = new MBRewardVideoHandler(UnionActivityUtils.getInstance().getCurrentActivity(), slot.getPlacementId(), slot.getUnitId());
                            mBRewardVideoHandler.setRewardPlus(true);
                            mBRewardVideoHandler.setRewardVideoListener(new RewardVideoListener2(slot, request,
                                    mBRewardVideoHandler));

                            mBRewardVideoHandler.load();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // ignore
        }
    }

    public static void startBid(final UnionAdSlot slot, final AdSetting.Config.Network.Bidding.Unit unit,
                                final BidListennning listener) {
        try {
            // Writes the bidding unit's placement and unit ids into the caller's slot before
            // bidding. The outcome goes to listener, and any exception is swallowed without
            // notifying it.
            slot.setPlacementId(unit.getPlacementId());
            slot.setUnitId(unit.getUnitId());
            BidManager manager = new BidManager(slot.getPlacementId(), slot.getUnitId());
            manager.setBidListener(listener);
            manager.bid();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Show reward video
     *
     * @param handler the handler
     */
    public static void showRewardVideo(MBRewardVideoHandler handler) {
        // Shows only a ready handler; a null or not-ready handler produces a not-ready report
        // instead. The show methods below follow the same rule, with the bid variants checking
        // isBidReady and calling showFromBid.
        if (handler != null && handler.isReady()) {
            handler.show();
        } else {
            AdReporter.reportNotReady("mtg");
        }
    }

    /**
     * Show Interstitial
     *
     * @param mBNewInterstitialHandler the handler
     */
    public static void showInterstitial(MBNewInterstitialHandler mBNewInterstitialHandler) {
        if (mBNewInterstitialHandler != null && mBNewInterstitialHandler.isReady()) {
            mBNewInterstitialHandler.show();
        } else {
            AdReporter.reportNotReady("mtg");
        }
    }

    public static void showBidRewardVideo(MBBidRewardVideoHandler handler) {
        if (handler != null && handler.isBidReady()) {
            handler.showFromBid();
        } else {
            AdReporter.reportNotReady("mtg");
        }
    }

    public static void showBidInterstitial(MBBidNewInterstitialHandler handler) {
        if (handler != null && handler.isBidReady()) {
            handler.showFromBid();
        } else {
            AdReporter.reportNotReady("mtg");
        }
    }

    public static void refreshAds(final long slotId) {
        try {
            // 处理Mintegral竞价信息缓存
            AdCacheHelper.handleMTGBidInfoCache(slotId);

            // Nothing is done unless the slot has at least one stored bid entry.
            if (AdManager.bidEntries.containsKey(slotId) && AdManager.bidEntries.get(slotId).size() > 0) {
                // 取各层级缓存中的首条广告并排序，排序后的首条作为比价基准
                CopyOnWriteArrayList<UnionRewardVideoAd> sortedCaches =
                        new CopyOnWriteArrayList<UnionRewardVideoAd>();
                // The baseline list holds at most three ads: the first ad of the normal, new and
                // third caches for this slot. After sorting with AdPriceComparator, its first
                // element is the baseline for every bid.
                if (AdManager.normalAds.containsKey(slotId) && AdManager.normalAds.get(slotId).size() > 0) {
                    sortedCaches.add(AdManager.normalAds.get(slotId).get(0));
                }
                if (AdManager.newAds.containsKey(slotId) && AdManager.newAds.get(slotId).size() > 0) {
                    sortedCaches.add(AdManager.newAds.get(slotId).get(0));
                }
                if (AdManager.thirdAds.containsKey(slotId) && AdManager.thirdAds.get(slotId).size() > 0) {
                    sortedCaches.add(AdManager.thirdAds.get(slotId).get(0));
                }
                Collections.sort(sortedCaches, new AdPriceComparator());

                // 竞价价格高于基准广告时重新加载该广告，否则对未缓存的竞价发送竞价失败通知
                for (int i = 0; i < AdManager.bidEntries.get(slotId).size(); i++) {
                    BidAdEntry temp = AdManager.bidEntries.get(slotId).get(i);
                    // temp.price is a decimal string compared with the baseline's price for
                    // AdTool.adUnionId. For example, "1.50" against a baseline of 1.2 triggers a
                    // reload. An equal price counts as not higher.
                    // With no cached ad there is no baseline, so every bid counts as higher.
                    if (sortedCaches.isEmpty() || Double.parseDouble(temp.price) > sortedCaches.get(0).getAdInfo(AdTool.adUnionId).price) {
                        // A winning bid is marked NOT_CACHED before its reload is posted; the ad
                        // only enters a cache when the listener's onLoad runs.
                        AdManager.bidEntries.get(slotId).get(i).cacheState = AdCacheHelper.NOT_CACHED;
                        // 单独刷新某一个unitId的更高价格的广告进行缓存

                        UnionRewardVideoAdListener listener = new UnionRewardVideoAdListener() {
                            // The reloaded ad goes to newAds when the ADX manager reports the unit
                            // as isInew for this slot, and to normalAds otherwise; thirdAds never
                            // receives it here. An existing list is re-sorted with
                            // AdPriceComparator after the add, while a first ad starts a new
                            // one-element list.
                            @Override
                            public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                                // 将刷新得到的广告加入对应的缓存
                                if (!AdTool.getAdTool().getAdxManager().isInew(slotId, temp.unitId)) {
                                    // 之前有添加过这个slotId广告信息
                                    if (AdManager.normalAds.containsKey(slotId)) {
                                        AdManager.normalAds.get(slotId).add(unionRewardVideoAd);

                                        // 对于刷新价格之后缓存的广告，进行按照净值进行排序
                                        Collections.sort(AdManager.normalAds.get(slotId),
                                                new AdPriceComparator());
                                    } else {
                                        // 走到这里表示,当前类型的广告,slotId是第一次添加
                                        List<UnionRewardVideoAd> list = new ArrayList<>();
                                        list.add(unionRewardVideoAd);
                                        AdManager.normalAds.put(slotId, list);
                                    }
                                } else {
                                    // 之前有添加过这个slotId广告信息
                                    if (AdManager.newAds.containsKey(slotId)) {
                                        AdManager.newAds.get(slotId).add(unionRewardVideoAd);

                                        // 对于刷新价格之后缓存的广告，进行按照净值进行排序
                                        Collections.sort(AdManager.newAds.get(slotId), new AdPriceComparator());
                                    } else {
                                        // 走到这里表示,当前类型的广告,slotId是第一次添加
                                        List<UnionRewardVideoAd> list = new ArrayList<>();
                                        list.add(unionRewardVideoAd);
                                        AdManager.newAds.put(slotId, list);
                                    }
                                }
                            }

                            // Refresh load failures are dropped, and the entry keeps its
                            // NOT_CACHED state.
                            @Override
                            public void onError(int code, String message) {
                            }
                        };
                        // A fresh slot with ad count 1 is built for each winning bid, so the
                        // reload does not touch the caller's slots.
                        UnionAdSlot slot =
                                new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build();
                        if (slot == null || !sdkInitialized) {
                            listener.onError(60001, "请求Mintegral激励视频广告错误");
                        } else {
                            // The slot takes the bid entry's unit and placement and starts both
                            // fetch clocks now, so the reload's fetchTime and eachFetchTime
                            // measure only this refresh.
                            slot.setWf_switch("2");
                            slot.setUnitId(temp.unitId);
                            slot.setPlacementId(temp.placementId);
                            slot.setStartFetchTime(System.currentTimeMillis());
                            slot.setStartEachFetchTime(System.currentTimeMillis());
                            AdReporter.reportSlotStart(slot, "mtg");
                            // 实际的激励视频广告加载逻辑
                            int adFormat = AdSourceRouter.getAdFormat(slot.
                                    getSlotId());
                            try {
                                // BidLoadTask runs on the main looper and loads from temp's bid
                                // token with an empty tag; its listeners call the listener above
                                // with the wrapped ad.
                                mainHandler.post(new BidLoadTask(adFormat, slot, temp, listener, ""));
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    } else {
                        // This branch only runs with a non-empty baseline, so sortedCaches.get(0)
                        // is present. Entries already marked CACHED_FLAG get no loss notice; all
                        // others are told their bid price was not the highest and are reported as
                        // third_bidding_loss.
                        if(AdManager.bidEntries.get(slotId).get(i).cacheState != AdCacheHelper.CACHED_FLAG) {
                            temp.bidResponsed.sendLossNotice(AdUnionTool.getAdTool().getContext(),
                                    BidLossCode.bidPriceNotHighest());
                            AdReporter.reportThirdBidding("mtg", slotId,
                                    sortedCaches.get(0).getAdInfo(AdTool.adUnionId), temp, "third_bidding_loss");
                        }
                    }
                }

                // Runs after every entry has been checked. A price string that fails parseDouble
                // throws to the outer catch, which ends the loop early and skips this call.
                BiddingCacheCleaner.removeUnmarkedMtgBids(slotId);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public static void reportThirdBiddingWin(long slotId,
                                             UnionRewardVideoAd maxIncomeAd,
                                             UnionRewardVideoAd currentRewardAd) {
        try {
            // 发送竞价成功通知并上报
            if (maxIncomeAd != null && maxIncomeAd.getAdInfo(AdTool.adUnionId) != null) {
                if (maxIncomeAd.getBidResponsed() != null) {
                    maxIncomeAd.getBidResponsed().sendWinNotice(AdTool.getAdTool().getContext());
                }
                AdReporter.reportThirdBidding("mtg", slotId,
                        maxIncomeAd.getAdInfo(AdTool.adUnionId), currentRewardAd, "third_bidding_win");
            }
        } catch (Exception e) {
            // A failure in the notice or the report goes to reportThirdBiddingError, tagged with
            // the win event and the exception message.
            AdReporter.reportThirdBiddingError("mtg", slotId, "third_bidding_win",
                    e.getLocalizedMessage());
        }
    }

    public static void reportThirdBiddingLoss(long slotId,
                                              UnionRewardVideoAd maxIncomeAd,
                                              UnionRewardVideoAd currentRewardAd) {
        try {
            // currentRewardAd is declared as UnionRewardVideoAd, so the instanceof test holds
            // whenever it is non-null; the gate reduces to currentRewardAd having ad info. Its own
            // info is reported for both ad arguments.
            if ((maxIncomeAd instanceof UnionRewardVideoAd || currentRewardAd instanceof UnionRewardVideoAd) && currentRewardAd != null && currentRewardAd.getAdInfo(AdTool.adUnionId) != null) {
                if (currentRewardAd.getBidResponsed() != null) {
                    currentRewardAd.getBidResponsed().sendLossNotice(AdTool.getAdTool().getContext(),
                            BidLossCode.bidPriceNotHighest());
                }
                AdReporter.reportThirdBidding("mtg", slotId,
                        currentRewardAd.getAdInfo(AdTool.adUnionId), currentRewardAd, "third_bidding_loss");
            }
        } catch (Exception e) {
            AdReporter.reportThirdBiddingError("mtg", slotId, "third_bidding_loss",
                    e.getLocalizedMessage());
        }
    }

}
