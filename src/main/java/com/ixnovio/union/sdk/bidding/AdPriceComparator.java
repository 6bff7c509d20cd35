package com.ixnovio.union.sdk.bidding;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;

import java.util.Comparator;

/**
 * 用于对广告对象列表进行价格比较的类，降序排序（价格高的排前面）。
 */
public final class AdPriceComparator implements Comparator<Object> {

    /**
     * 比较两个广告对象的价格。
     *
     * @param ad1 待比较的第一个广告对象（可以是 UnionRewardVideoAd 或 UnionSplashAd）。
     * @param ad2 待比较的第二个广告对象（可以是 UnionRewardVideoAd 或 UnionSplashAd）。
     * @return 如果 ad1 价格高于 ad2 返回 -1；
     *         如果 ad1 价格低于 ad2 返回 1；
     *         如果价格相等或解析出错返回 0。
     */
    @Override
    public final int compare(Object ad1, Object ad2) {
        // A missing ad info throws and is caught, so the pair falls through and compares equal.
        try {
            // 如果两个对象都是 UnionRewardVideoAd
            if (ad1 instanceof UnionRewardVideoAd && ad2 instanceof UnionRewardVideoAd) {
                // 从广告信息中获取价格进行比较
                if (((UnionRewardVideoAd) ad1).getAdInfo(AdTool.adUnionId).ecpm
                        > ((UnionRewardVideoAd) ad2).getAdInfo(AdTool.adUnionId).ecpm) {
                    return -1; // ad1 价格更高
                } else if (((UnionRewardVideoAd) ad1).getAdInfo(AdTool.adUnionId).ecpm
                        < ((UnionRewardVideoAd) ad2).getAdInfo(AdTool.adUnionId).ecpm) {
                    return 1; // ad1 价格更低
                }
                return 0;
            }
        } catch (Exception e) {
        }

        try {
            // 如果两个对象都是 UnionSplashAd（开屏广告）
            if (ad1 instanceof UnionSplashAd && ad2 instanceof UnionSplashAd) {
                // 将 cpm 字符串转换为 double 进行比较
                if (Double.parseDouble(((UnionSplashAd) ad1).getCpm()) > Double.parseDouble(((UnionSplashAd) ad2).getCpm())) {
                    return -1; // ad1 价格更高
                } else if (Double.parseDouble(((UnionSplashAd) ad1).getCpm()) < Double.parseDouble(((UnionSplashAd) ad2).getCpm())) {
                    return 1; // ad1 价格更低
                }
            }
        } catch (Exception e) {
            // 异常忽略
        }

        // Mixed or other types compare equal, and since Collections.sort is stable they keep their
        // order.
        return 0;
    }
}
