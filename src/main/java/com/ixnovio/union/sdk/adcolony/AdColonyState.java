/*
 * Holds one shared flag recording whether the ad SDK was initialized.
 */
package com.ixnovio.union.sdk.adcolony;

public final class AdColonyState {
    public static boolean sdkInitialized = false;
}
