/*
 * Describes a loaded splash ad. A load yields one ad, an error code and message, or a timeout. The
 * ad can be shown on an Activity or rendered into a ViewGroup, with render returning a boolean. It
 * sends clicks, shows, skips and time-over to its interaction listener and carries an AdInfo that
 * can be set and read back.
 */
package com.ixnovio.union.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixnovio.union.sdk.ads.AdInfo;

/**
 * Ad1开屏广告
 */
public interface UnionSplashAd {

    interface UnionSplashAdListener {
        void onError(int code, String message);



        void onLoad(UnionSplashAd splashAD);

        void onTimeout();
    }

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdSkip();

        void onAdTimeOver();
    }

    /**
     * 是否有效
     */
    boolean isValid();

    /**
     * 显示广告
     */
    void showSplashAD(Activity activity);

    String getCpm();

    /**
     * 数据源
     */
    String source();

    /**
     * 显示开屏广告到容器
     */
    boolean render(ViewGroup container);

    void setInteractionListener(InteractionListener listener);

    /**
     * 设置Adx的广告info数据
     */
    void setAdInfo(AdInfo adxInfo);

    /**
     * 获取adx的广告数据
     */
    AdInfo getAdInfo();

    /**
     * 广告缓存时间
     */
    String getCacheTime();

    /**
     * 缓存策略
     */
    String getWfSort();

    InteractionListener getInteractionListener();

}
