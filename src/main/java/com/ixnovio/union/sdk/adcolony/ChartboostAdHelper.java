package com.ixnovio.union.sdk.adcolony;

/**
 * Whether the Chartboost key has been taken at init. The main flow makes no Chartboost call; the
 * flag only keeps the key from being parsed twice.
 */
public final class ChartboostAdHelper {
    public static boolean sInit;
}
