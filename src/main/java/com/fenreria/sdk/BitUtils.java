/*
 * Bit checks on a long: whether the low byte is all ones, and whether every flag bit is set. Zero
 * flags always pass.
 */
package com.fenreria.sdk;

public final class BitUtils {

    public static boolean isLowByteFull(long property) {
        long lowByte = property & 255L;
        return lowByte == 255L;
    }

    public static boolean hasAllFlags(long property, long flags) {
        return (property & flags) == flags;
    }
}
