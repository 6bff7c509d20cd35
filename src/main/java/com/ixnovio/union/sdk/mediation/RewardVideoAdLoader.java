/*
 * Loads reward-video ads by walking a waterfall of sources in order, one source per loadNext call.
 * loadNext copies the head entry's sort index, wait time, valid time and minimum price onto the
 * shared slot and removes the entry. It skips the entry when a cached ad from the same source
 * already beats that price; otherwise it posts the matching adapter on the main thread.
 * startTimeout arms a countdown from the slot's wait time. If neither cancelTimeout nor loadNext
 * has marked the loader finished when the countdown ends, the next source is tried or an error is
 * reported. tryNextSdk, loadBackup, onSdkSelected and setBackupList have empty bodies.
 */
package com.ixnovio.union.sdk.mediation;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adcolony.AdColonyRewardAdLoader;
import com.ixnovio.union.sdk.adcolony.LiquidAdLoader;
import com.ixnovio.union.sdk.adcolony.IronSourceLoader;
import com.ixnovio.union.sdk.adcolony.MaxAdHelper;
import com.ixnovio.union.sdk.adcolony.UnityRewardAdapter;
import com.ixnovio.union.sdk.adcolony.VungleRewardAdapter;
import com.ixnovio.union.sdk.tracking.AdEventTracker;

import java.util.List;

/**
 * description :广告加载器
 */
public final class RewardVideoAdLoader implements AdLoader {

    /**
     * The list passed to the constructor is kept and shrunk in place as loadNext consumes it from
     * the front.
     */
    private List<AdSetting.SettingData.StrategyConfig.Waterfall.WaterfallSource> sourceList;//补余列表
    UnionAdSlot adSlot;//广告位
    UnionRewardVideoAd.UnionRewardVideoAdListener listener;//广告回调
    private Handler handler;
    /**
     * Incremented for every entry taken, including ones the cache check skips, but only reported
     * for entries that are actually loaded.
     */
    private int retryCount = 0;//广告补余次数统计
    boolean isFinished;//是否已结束，结束后不再做超时处理
    /**
     * Passed as the last argument to the vg, adc, ut, is and mx loaders.
     */
    boolean isForceLoad;//是否是强制请求
    private CountDownTimer timer;
    public RewardVideoAdLoader(UnionAdSlot adSlot, List<AdSetting.SettingData.StrategyConfig.Waterfall.WaterfallSource> sourceList,
                               UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean forceLoad){
        isForceLoad = forceLoad;
        this.adSlot = adSlot;
        this.listener = listener;
        this.sourceList = sourceList;
        // Made up front on the main looper; loadNext still recreates it if it is null.
        handler=new Handler(Looper.getMainLooper());
    }

    /**
     * 取消广告超时
     */
    @Override
    public final void cancelTimeout() {
        Log.i("UAD_LOG", "setCallback " + (timer != null));
        // Any countdown still pending will only log when it ends; startTimeout clears the flag
        // again.
        this.isFinished = true;
        if(timer != null){
            Log.e("UAD_LOG",((adSlot!=null)?adSlot.getSource():"")+"广告无超时");
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public final boolean isEmpty() {
        if (adSlot == null || listener == null || sourceList == null || sourceList.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void startTimeout(final String source, final TimeoutCallback callback) {
        // wait_time here is the value loadNext copied from the current source entry; a value of 0
        // or less arms no countdown.
        if (adSlot != null && adSlot.getWait_time() > 0) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            this.isFinished = false;
            // Runs for wait_time milliseconds and ticks every 1000 ms.
            timer = new CountDownTimer(adSlot.getWait_time(),1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d("UAD_LOG","slot_id="+adSlot.getSlotId()+" unit="+adSlot.getUnitId()+" source="+source+"请求广告倒计时："+"millisUntilFinished = "+millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    if (!isFinished) {
                        // On timeout the next source is loaded if one is left, otherwise the
                        // listener gets UNKNOWN_ERROR; the callback runs either way.
                        if (!isEmpty()) {
                            Log.e("UAD_LOG", source+"广告超时进行补余");
                            loadNext(source);
                        } else {
                            if (listener != null) {
                                Log.e("UAD_LOG",source+ "广告超时");
                                listener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR, "广告超时");
                            }
                        }
                        if (callback != null) {
                            callback.onTimeout();
                        }
                    } else {
                        Log.e("UAD_LOG", source+ "广告无超时");
                    }
                }
            };
            timer.start();
        }
    }

    @Override
    public void loadBackup(String sdk, String from) {

    }

    @Override
    public final void loadNext(final String adType) {
        // Marking finished first, even when the list is empty, means a countdown armed for the
        // previous source does nothing when it ends unless startTimeout is called again.
        isFinished = true;
        if (adSlot == null || listener == null || sourceList == null || sourceList.size() == 0) {
            return;
        }
        Log.d("UAD_LOG","瀑布流串行请求列表长度： "+sourceList.size());
        // Example: a head entry {id "vg", slotId "s1", index 2, minPrice "1.5"} gives wf_sort "2",
        // cpm 1.5 and source "vg". The entry is removed, and the unit id becomes "s1" unless a
        // better cached ad exists.
        String sourceName = sourceList.get(0).getId();
        final String sourceSlotId = sourceList.get(0).getSlotId();
        Log.e("UAD_LOG","瀑布流激励视频广告位 " + adSlot.getSlotId() + " 用 " + sourceName + " 补余 cpm="+sourceList.get(0).getMinPrice());
        adSlot.setAdCount(1);
        adSlot.setWf_sort(""+sourceList.get(0).getIndex());
        adSlot.setWf_switch("1");
        adSlot.setValid_time(sourceList.get(0).getValidTime());
        // startTimeout reads this value for the next countdown.
        adSlot.setWait_time(sourceList.get(0).getWaitTime());
        try{
            // A non-numeric price throws here; the slot keeps its previous cpm and only a log is
            // written.
            adSlot.setCpm(Double.parseDouble(sourceList.get(0).getMinPrice()));
        }catch (Exception e){
            Log.e("UAD_LOG","cpm转int失败:" + e.getMessage());
        }
        // Removed before the cache check, so a skipped source is not retried later.
        sourceList.remove(0);
        retryCount++;
        adSlot.setSource(sourceName);
        // When a valid cached ad from this source has a higher cpm, the method returns without
        // setting the unit id, reporting, or calling the listener.
        boolean isExit = hasCachedAd(adSlot);
        if(isExit){
            Log.d("UAD_LOG","是否已经存在相同source，且cpm高的广告："+String.valueOf(isExit));
            return;
        }
        if (handler == null) handler=new Handler(Looper.getMainLooper());
        // The unit id is only set for an attempt that goes ahead.
        adSlot.setUnitId(sourceSlotId);
        AdEventTracker.reportBackupCount(adSlot,sourceName,retryCount);
        handler.post(new Runnable() {
            public void run() {
                // Names compare case-insensitively. The "adx" and "mx" loaders get no reference to
                // this loader; the vg, adc, ut and is loaders get it along with the force flag.
                if ("adx".equalsIgnoreCase(sourceName)) {
                    LiquidAdLoader.loadRewardVideoAd(adSlot, listener);
                }else if("vg".equalsIgnoreCase(sourceName)){
                    VungleRewardAdapter.loadAd(adSlot,listener,RewardVideoAdLoader.this,"",adType,isForceLoad);
                }else if("lv".equalsIgnoreCase(sourceName)){
                }else if("adc".equalsIgnoreCase(sourceName)){
                    AdColonyRewardAdLoader.loadRewardAd(adSlot,listener,RewardVideoAdLoader.this,"",adType,isForceLoad);
                }else if("ut".equalsIgnoreCase(sourceName)) {
                    UnityRewardAdapter.loadAd(adSlot, listener, RewardVideoAdLoader.this, "", adType, isForceLoad);
                }else if("is".equalsIgnoreCase(sourceName)){
                    IronSourceLoader.loadAd(adSlot,listener,RewardVideoAdLoader.this,"",adType,isForceLoad);
                }else if("fb".equalsIgnoreCase(sourceName)){
                }else if("mx".equalsIgnoreCase(sourceName)){
                    MaxAdHelper.loadRewardVideo(adSlot,listener,adType,isForceLoad);
                }else {
                    // An unknown name makes the ADX helper load its config again and reports
                    // SDK_NOT_SUPPORT to the listener and the tracker. It does not move on to the
                    // next entry.
                    AdxHelper.loadAdConfig(null,false);
                    if (listener != null) {
                        listener.onError(UnionAdConstant.AdError.SDK_NOT_SUPPORT, "不支持广告源: " + sourceName);
                    }
                    AdEventTracker.reportError(adSlot.getSlotId(),sourceName, UnionAdConstant.AdError.SDK_NOT_SUPPORT,sourceName+" "+adType);
                    Log.e("UAD_LOG", "不支持广告源: " + sourceName);
                }
            }
        });
    }


    @Override
    public void tryNextSdk(String adType) {

    }

    @Override
    public void onSdkSelected(String sdk) {
    }

    @Override
    public final void setBackupList(List<String> backupList, UnionRewardVideoAd ad) {
    }

    /**
     * 判断是否已缓存相同广告源且cpm更高的有效广告
     */
    private static boolean hasCachedAd(UnionAdSlot adSlot){
        // Needs a strictly greater cpm from the same source. A valid cached "vg" ad at 2.0 skips a
        // "vg" entry priced 1.5, but an equal 1.5 or a different source does not.
        boolean isExit = false;
        // Any exception during the lookup, such as a cached ad with no ad info, leaves the result
        // false, so the load goes ahead.
        try{
            if(AdManager.cacheRewardVideoAd.size()>0){
                if(AdManager.cacheRewardVideoAd.containsKey(adSlot.getSlotId())){
                    if(AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()) != null){
                        if(AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()).size()>0){
                            for(int i = 0 ;i < AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()).size();i++){
                                Log.e("UAD_LOG","已缓存广告:source="+AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()).get(i).getAdInfo().source
                                        +" cpm="+AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()).get(i).getCpm()
                                        +" slot_id="+adSlot.getSlotId());
                                if(AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()).get(i).isValid()
                                        && AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()).get(i).getCpm() > adSlot.getCpm()
                                        && AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()).get(i).getAdInfo().source
                                        .equals(adSlot.getSource())){
                                    isExit = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){

        }
        return isExit;
    }
}
