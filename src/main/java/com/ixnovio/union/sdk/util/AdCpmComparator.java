/*
 * Sorts reward video ads by cpm, highest first. Both arguments are cast outside the try block, so
 * other types throw ClassCastException, while a failure inside compareCpm, such as a null ad,
 * makes the pair compare as equal.
 */
package com.ixnovio.union.sdk.util;

import com.ixnovio.union.sdk.UnionRewardVideoAd;

import java.util.Comparator;

/**
 * 广告cpm比较器
 */
public final class AdCpmComparator implements Comparator<Object> {

    @Override
    public final int compare(Object a, Object b) {

        return compareCpm((UnionRewardVideoAd) a, (UnionRewardVideoAd) b);
    }

    private static int compareCpm(UnionRewardVideoAd a, UnionRewardVideoAd b) {
        try {
            if (a.getCpm() > b.getCpm()) {
                return -1;
            } else if (a.getCpm() < b.getCpm()) {
                return 1;
            } else {
                return 0;
            }
        } catch (Exception e) {
        }

        return 0;
    }

}
