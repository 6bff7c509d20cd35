/*
 * Shows an H5 ad page. onCreate takes a cached RewardAd by the ad_cache_index extra, loads its
 * link URL in a WebView and builds a five-second CountdownTimer. onResume starts that timer on the
 * first call and resumes it afterwards, while onPause pauses it. When the timer finishes, the skip
 * control appears, back is allowed and the listener gets the reward and completion callbacks. The
 * first finished page reports the show, and onDestroy tears down the WebView and sends onAdClose.
 */
package com.ixnovio.adx.sdk.ad.web;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.ad.AdUtils;
import com.ixnovio.adx.sdk.ad.widget.CountdownTimer;
import com.ixnovio.adx.sdk.model.BidResponse;
import com.ixnovio.adx.sdk.model.RewardAd;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

/**
 * sdk 广告页面(h5广告页)
 */
public class H5InteractiveAdActivity extends AppCompatActivity {

    /**
     * Back is ignored while false. It becomes true when the countdown finishes or 60 seconds after
     * a resume.
     */
    boolean closeAllowed;
    private String url = "";
    private BidResponse.Bid adPayload;
    LiquidRewardVideoAd.InteractionListener interactionListener;
    private CountdownTimer countdownTimer;
    /**
     * Tells the first onResume, which starts the timer, apart from later ones, which resume it.
     */
    private boolean timerStarted;
    LinearLayout countdownContainer;
    LinearLayout skipContainer;
    TextView countdownText;
    /**
     * Carries the delayed runnable that sets closeAllowed; onPause clears it.
     */
    private final Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        if (closeAllowed) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Parses the SDK string to check the level; any error skips the hardware acceleration
            // flag.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        setContentView(R.layout.ad_h5_webview);
        String cacheIndex = getIntent().getStringExtra("ad_cache_index");
        RewardAd cached = AdxHelper.useRewardVideoAd(cacheIndex);
        // A missing cached ad, an invalid bid or an empty link finishes the activity before any
        // view is wired.
        if (cached == null || !AdUtils.isValidAd(cached.bid)) {
            Log.d("uad", "h5Ad ur=" + url);
            finish();
            return;
        }
        adPayload = cached.bid;
        if (adPayload == null) {
            finish();
            return;
        }
        // Uses the landing url of the ad's link; a bid without a link throws here.
        url = adPayload.nativeAd.link.url;
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // The listener comes from the cached ad and receives every callback this page sends.
        interactionListener = cached.getInteractionListener();

        countdownContainer = findViewById(R.id.ad_h5_countdown_container);
        skipContainer = findViewById(R.id.h5_ad_skip_container);
        webView = findViewById(R.id.ad_h5_webview);
        countdownText = findViewById(R.id.ad_h5_countdown);

        //点击跳过直接退出
        skipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.setWebViewClient(webViewClient);
        webView.setDrawingCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Keeps the chooser callback on the X5BaseWebView; returning true tells the
                // WebView the request was taken.
                H5InteractiveAdActivity.this.webView.fileChooserCallback = filePathCallback;
                return true;
            }

        });
        // JavaScript, DOM storage, geolocation and caches are enabled, and app cache, database and
        // geolocation data go into private app directories.
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //不显示缩放控件
        mWebSettings.setSupportZoom(false); // 设置是否支持缩放
        mWebSettings.setBuiltInZoomControls(false); // 设置内置的缩放控件
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setUseWideViewPort(true);  // 设置此属性，可任意比例缩放
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        mWebSettings.setAppCachePath(getDir("appcache", 0).getPath());
        mWebSettings.setDatabasePath(getDir("databases", 0).getPath());
        mWebSettings.setGeolocationDatabasePath(getDir("geolocation", 0)
                .getPath());
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (TextUtils.isEmpty(url)) {
            webView.loadUrl("------");
        } else {
            webView.loadUrl(url);
        }

        // 5 * 1000 = 5000 ms of countdown.
        countdownTimer = new CountdownTimer(5*1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks after finish or destroy are dropped so no view is touched; isDestroyed
                // exists only from API 17.
                if (isFinishing()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    return;
                }
                // Whole seconds left, for example 3400 ms shows as 3.
                countdownText.setText(String.format(getString(R.string.red_packet_dialog_timer), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                if (isFinishing()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    return;
                }
                // The countdown is swapped for the skip control once the time is up.
                countdownContainer.setVisibility(View.GONE);
                skipContainer.setVisibility(View.VISIBLE);
                // The reward and completion callbacks are sent only the first time closeAllowed
                // turns true here.
                if (!closeAllowed) {
                    closeAllowed = true;
                    if (interactionListener != null) {
                        interactionListener.onRewardVerify();
                        interactionListener.onVideoComplete();
                    }
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loads a blank page and clears history before destroy, so nothing keeps running in
            // the old page.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // onAdClose goes out on every destroy after a listener was set; an early finish in
        // onCreate sends none.
        if (interactionListener != null) {
            interactionListener.onAdClose();
        }
        countdownTimer = null;
        adPayload = null;
        interactionListener = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (countdownTimer != null) {
            countdownTimer.pause();
        }
        // Dropping the pending runnable means a pause restarts the 60-second wait.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (countdownTimer != null) {
            if (!timerStarted) {
                countdownTimer.start();
                timerStarted = true;
            } else {
                countdownTimer.resume();
            }
        }
        // Each resume posts a fresh 60-second wait; paused at 50 seconds and resumed, back stays
        // blocked for another full 60 seconds unless the countdown ends first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeAllowed = true;
            }
        }, 60 * 1000);
    }

    private AdWebViewClient webViewClient = new AdWebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // URLs ending in .apk or with .apk before a query are not loaded; returning true
            // cancels that navigation, and every other URL loads in this WebView.
            if (url != null && (url.endsWith(".apk") || url.contains(".apk?"))) {
                return true;
            }
            return false;
        }

        // Set by the first page finish: redirects and inner pages of the same ad count once.
        private boolean pageShown;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (pageShown) {
                return;
            }
            pageShown = true;
            // The page-finished event and onAdShow mark the ad as shown.
            LiquidAdTracker.h5PageFinished(adPayload);
            if (interactionListener != null) {
                interactionListener.onAdShow();
            }
        }
    };

    /**
     * Bound in onCreate and set to null in onDestroy, so later code must check it for null.
     */
    X5BaseWebView webView;
}
