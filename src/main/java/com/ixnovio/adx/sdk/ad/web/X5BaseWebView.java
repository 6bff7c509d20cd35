package com.ixnovio.adx.sdk.ad.web;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * The H5 ad's web view. It keeps the page's pending file-chooser callback.
 */
public class X5BaseWebView extends WebView {

    public ValueCallback<Uri[]> fileChooserCallback;

    public X5BaseWebView(Context context) {
        super(context);
    }

    public X5BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
