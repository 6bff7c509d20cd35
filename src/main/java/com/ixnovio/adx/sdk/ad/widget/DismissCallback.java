package com.ixnovio.adx.sdk.ad.widget;

/**
 * @description: Notified after an ad dialog has been dismissed
 */
public interface DismissCallback {
        void onDismiss();
}
