package com.ixnovio.union.sdk.util;

public final class BucketResolver {

    public static int resolveBucket(long firstFill) {
        // Values of 2000 and up have at least four digits, so the index below is never negative.
        if (firstFill < 2000L) {
            return 2;
        }
        String str = Long.toString(firstFill);
        // Uses the fourth digit from the right. For example, 12345 gives '2', so the result is 2.
        return str.charAt(str.length() - 4) == '2' ? 2 : str.charAt(str.length() - 4) == '6' ? 6 : 2;
    }
}
