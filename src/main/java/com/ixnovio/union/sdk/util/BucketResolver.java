/*
 * Maps a slot id to an ad type. Ids below 2000 give reward; otherwise the fourth digit from the
 * right decides, so 36000 gives interstitial while 12000 and 1234567 give reward.
 */
package com.ixnovio.union.sdk.util;

import com.ixnovio.union.sdk.UnionAdConstant;

public final class BucketResolver {

    public static int resolveBucket(long slotId) {
        if (slotId < 2000L) {
            return UnionAdConstant.VAD_TYPE_REWARD;
        }
        String digits = Long.toString(slotId);
        // Any id of 2000 or more has at least four digits, so this index is never negative.
        return digits.charAt(digits.length() - 4) == '2' ? UnionAdConstant.VAD_TYPE_REWARD : digits.charAt(digits.length() - 4) == '6' ? UnionAdConstant.VAD_TYPE_Interstitial : UnionAdConstant.VAD_TYPE_REWARD;
    }
}
