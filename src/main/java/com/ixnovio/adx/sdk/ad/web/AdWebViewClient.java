/*
 * Empty WebViewClient subtype that ad web views use as their common client type.
 */
package com.ixnovio.adx.sdk.ad.web;

import android.webkit.WebViewClient;

public class AdWebViewClient extends WebViewClient {
}
