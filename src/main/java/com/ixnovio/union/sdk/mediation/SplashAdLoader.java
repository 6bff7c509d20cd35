/*
 * Starts a splash-ad backup load when a network is selected, and handles only one backup key.
 * onSdkSelected resets the no-fill flag and calls loadBackup, which loads through the "__sdk__pgl"
 * adapter using this loader's own timeout. The timeout, waterfall and backup-list methods have
 * empty bodies. isEmpty always returns true, because isReady is only ever set to true.
 */
package com.ixnovio.union.sdk.mediation;

import android.util.Log;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.adcolony.PangleSplashAdapter;

import java.util.List;

/**
 * description :广告加载器
 */
public final class SplashAdLoader implements AdLoader {
    private UnionAdSlot adSlot; //开屏广告位
    /**
     * Passed unchanged to the splash adapter as its timeout.
     */
    private long timeoutMillis; //广告超时时间
    private UnionSplashAd.UnionSplashAdListener listener; //广告回调
    private boolean isReady = true;//是否无填充


    public SplashAdLoader(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener,long timeoutMillis){
        this.adSlot = adSlot;
        this.listener = listener;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * 取消广告超时
     */
    @Override
    public final void cancelTimeout() {
    }

    /**
     * 是否无填充
     */
    @Override
    public final boolean isEmpty() {
        return isReady;
    }


    @Override
    public final void startTimeout(final String source, final TimeoutCallback callback) {
    }

    @Override
    public final void loadNext(final String adType) {
    }


    @Override
    public void tryNextSdk(String adType) {

    }

    @Override
    public final void setBackupList(List<String> backupList, UnionRewardVideoAd ad) {
    }

    @Override
    public void onSdkSelected(String sdk) {
        //广告源默认设置不填充
        this.isReady = true;
        // Pangle is loaded once more as the backup, with no loader, so its result reaches the
        // listener.
        loadBackup("__sdk__pgl",sdk);
    }

    @Override
    public void loadBackup(String sdk, String from) {
        if (adSlot == null || listener == null) {
            return;
        }
        Log.d("UAD_LOG", "开屏广告位 " + adSlot.getSlotId() + " 用 " + sdk + " 补余");
        adSlot.setAdCount(1);
        // Any other key only logs and resets the ad count. For this one the adapter gets a null
        // loader, the value passed as from, and false for the last flag.
        if ("__sdk__pgl".equals(sdk)) {
            String pglId = AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "pgl");
            adSlot.setUnitId(pglId);
            PangleSplashAdapter.loadSplashAd(adSlot, listener, null, from, timeoutMillis,false);
        }
    }
}
