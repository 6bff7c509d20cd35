/*
 * Runs a list of backup ad-network names for a reward-video slot, one entry at a time. The list
 * comes from the ADX manager for the given name, without "__sdk__gg" for forced slots, and
 * setBackupList can replace it later. loadNext and tryNextSdk both take the head entry, count the
 * retry and hand the name to loadSdk, which calls the matching adapter on the main thread and
 * passes this loader along. startTimeout and cancelTimeout share the timer, currentSource and
 * isFinished. A countdown that ends before cancelTimeout moves to the next entry, or reports an
 * error when none is left.
 */
package com.ixnovio.union.sdk.mediation;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adcolony.AdColonyRewardAdLoader;
import com.ixnovio.union.sdk.adcolony.IronSourceLoader;
import com.ixnovio.union.sdk.adcolony.UnityRewardAdapter;
import com.ixnovio.union.sdk.adcolony.VungleRewardAdapter;
import com.ixnovio.union.sdk.tracking.AdEventTracker;

import java.util.Arrays;
import java.util.List;

public final class BackupAdLoader implements AdLoader {

    private List<String> backupList;
    UnionAdSlot adSlot;
    UnionRewardVideoAd.UnionRewardVideoAdListener listener;

    /**
     * Counts entries taken so far, so the first load reports 1. It is sent with each attempt and
     * never reset.
     */
    private int retryCount = 0;
    /**
     * Created on first use in loadSdk and bound to the main looper.
     */
    private Handler handler;
    private CountDownTimer timer;
    String currentSource;
    /**
     * cancelTimeout sets this and startTimeout clears it. A countdown that ends while it is true
     * only logs.
     */
    boolean isFinished;

    public BackupAdLoader(UnionAdSlot adSlot, String sdkName, UnionRewardVideoAd.UnionRewardVideoAdListener
            listener){
        this.adSlot = adSlot;
        this.listener = listener;
        backupList = AdTool.getAdTool().getAdxManager().getBackupSdkList(sdkName);
        // Forced slots drop "__sdk__gg" from the kept list, so no later load can pick it.
        if(adSlot.isForce()){
            backupList.remove("__sdk__gg");
        }
        Log.d("AdxManager","使用补余广告列表: "+ Arrays.toString(backupList.toArray()));

    }

    @Override
    public final void loadBackup(String sdk,String from){
        // Without a slot or listener nothing is logged and the ad count is left unchanged.
        if (adSlot == null || listener == null) {
            return;
        }
        // Any exception from the debug log or toast is swallowed, so the ad count below is still
        // set.
        try{
            String message = "Ad激励视频广告位 " + adSlot.getSlotId() + " 用 " + sdk + " 补余"+from;
            if(AdUnionTool.getAdTool().isDebug()){
                Log.i("UAD_LOG", message);
                Toast.makeText(AdUnionTool.getAdTool().getContext(), message, Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){

        }
        // Only the slot's ad count is reset to 1 here; this method starts no load itself.
        adSlot.setAdCount(1);
    }

    @Override
    public final boolean isEmpty() {
        if (adSlot == null || listener == null || backupList == null || backupList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final void tryNextSdk(String adType) {
        if (adSlot == null || listener == null || backupList == null || backupList.size() == 0) {
            return;
        }
        // Entries are consumed from the front. With [a, b], the first call loads a, leaves [b] and
        // makes retryCount 1; a second call loads b and empties the list.
        String sdkName = backupList.get(0);
        backupList.remove(0);
        retryCount++;
        Log.d("UAD_LOG","激励视频广告位 " + adSlot.getSlotId() + " 用 " + sdkName + " 补余");
        adSlot.setAdCount(1);
        loadSdk(sdkName,adType);
    }

    @Override
    public final void startTimeout(final String source, final TimeoutCallback callback) {
        // Stored before the wait-time check, so it is updated even when wait_time is 0 or less and
        // no timer starts.
        this.currentSource = source;
        if(adSlot !=null && adSlot.getWait_time()>0){
            // Only one countdown runs at a time; dropping the previous one keeps it from firing a
            // second fallback.
            if(timer!=null){
                timer.cancel();
                timer = null;
            }
            isFinished = false;
            // Counts down wait_time milliseconds and ticks once per second; for example, 5000
            // gives about five ticks and then onFinish.
            timer = new CountDownTimer(adSlot.getWait_time(),1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d("UAD_LOG","slot_id="+adSlot.getSlotId()+" source="+currentSource+"非瀑布流请求广告倒计时："+"millisUntilFinished = "+millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    if(!isFinished){
                        // On timeout the next backup is loaded if one is left, otherwise the
                        // listener gets UNKNOWN_ERROR; the callback runs in both cases.
                        if(!isEmpty()){
                            Log.e("UAD_LOG",currentSource+"广告超时进行补余");
                            loadNext(currentSource);
                        }else {
                            if(listener!=null){
                                Log.e("UAD_LOG",currentSource+ "广告超时");
                                listener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR,"广告超时");
                            }
                        }
                        if(callback!=null)callback.onTimeout();
                    }else{
                        Log.e("UAD_LOG",currentSource+ "广告无超时");
                    }

                }
            };
            timer.start();
        }
    }

    @Override
    public final void cancelTimeout() {
        Log.i("UAD_LOG", "setCallback " + (timer != null));
        // Marked finished even when no timer is running; startTimeout clears the flag again when
        // it arms a new countdown.
        this.isFinished = true;
        if(timer != null){
            Log.e("UAD_LOG",currentSource+ "广告无超时");
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public final void setBackupList(List<String> backupList, UnionRewardVideoAd ad) {
        // A first call adopts the caller's list object, so the removals below also act on it.
        // Later calls copy into the existing list, so the object this loader holds stays the same.
        if (this.backupList == null){
            this.backupList = backupList;
        }else {
            this.backupList.clear();
            this.backupList.addAll(backupList);
        }

        //过滤不支持的广告源
        List<String> removes = AdTool.getAdTool().getAdxManager().getNotSupportSdkList();
        if(removes != null && removes.size()>0){
            if(this.backupList !=null && this.backupList.size() > 0){
                // removeAll drops every copy of each unsupported name, so loadNext can never pick
                // one.
                this.backupList.removeAll(removes);
                Log.d("UAD_LOG", "自售补余列表长度： " + this.backupList.size());
            }
        }
    }

    @Override
    public final void loadNext(final String adType) {
        // Same test as isEmpty. With nothing to do, the retry count and the slot stay unchanged.
        if(adSlot==null || listener == null || backupList == null || backupList.size() == 0){
            return;
        }
        Log.d("UAD_LOG", "config补余列表： " + Arrays.toString(this.backupList.toArray()));
        String sdkName = backupList.get(0);
        backupList.remove(0);
        retryCount++;
        Log.e("UAD_LOG","非瀑布流激励视频广告位 " + adSlot.getSlotId() + " 用 " + sdkName + " 补余");
        adSlot.setAdCount(1);
        loadSdk(sdkName,adType);
    }

    /**
     * Names match exactly except "__sdk__is"; any other name, e.g. "__sdk__gg", loads nothing and
     * moves on to the next entry, or ends in onError when none is left.
     */
    private void loadSdk(final String sdkName,final String adType){
        // Posting to a main-looper handler means adapters run on the main thread, whichever thread
        // picked the entry.
        if (handler == null){
            handler=new Handler( Looper.getMainLooper());
        }
        // The attempt is reported before the post, using the count the caller has already
        // incremented.
        AdEventTracker.reportBackupCount(adSlot,sdkName,retryCount);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("__sdk__ut".equals(sdkName)) {
                    // Each known name first sets the slot's unit id from the manager's id for that
                    // network key. It passes false in the place where RewardVideoAdLoader passes
                    // its force flag.
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ut"));
                    UnityRewardAdapter.loadAd(adSlot, listener, BackupAdLoader.this, "", adType, false);
                } else if ("__sdk__vg".equals(sdkName)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "vg"));
                    VungleRewardAdapter.loadAd(adSlot, listener, BackupAdLoader.this, adType, "", false);
                } else if ("__sdk__adc".equals(sdkName)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "adc"));
                    AdColonyRewardAdLoader.loadRewardAd(adSlot, listener, BackupAdLoader.this, adType, "", false);
                } else if ("__sdk__is".equalsIgnoreCase(sdkName)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "is"));
                    IronSourceLoader.loadAd(adSlot, listener, BackupAdLoader.this, "", "", false);
                } else if (!isEmpty()) {
                    loadNext(adType);
                } else {
                    listener.onError(UnionAdConstant.AdError.SDK_NOT_SUPPORT, "不支持广告源: " + sdkName);
                }
            }
        });
    }

    @Override
    public void onSdkSelected(String sdk) {

    }


}
