/*
 * Callbacks that report the start, completion or failure (with a code and message) of a download
 * tied to an ad.
 */
package com.ixnovio.adx.sdk;

public interface LiquidAdDownloadListener {
    void onDownloadFailed(int code, String message);

    void onDownloadFinished();

    void onDownloadStarted();
}
