/*
 * Contract shared by the slot loaders in this package: arm and cancel a load timeout, move to the
 * next ad source, tell whether any source is left, replace the backup list and load one named
 * backup.
 */
package com.ixnovio.union.sdk.mediation;

import com.ixnovio.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * 广告加载器接口
 */
public interface AdLoader {
    void startTimeout(String source, TimeoutCallback callback);
    void cancelTimeout();
    void loadNext(String source);
    void tryNextSdk(String source);

    boolean isEmpty();

    /**
     * 广告超时回调
     */
    interface TimeoutCallback {
        void onTimeout();
    }

    void setBackupList(List<String> backupList, UnionRewardVideoAd ad);

    void loadBackup(String sdk, String from);

    void onSdkSelected(String sdk);
}
