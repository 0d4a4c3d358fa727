/*
 * Shows one page in a WebView built in code. A caller starts it through toActivity, which carries
 * the URL and a landscape flag as intent extras, and onCreate reads them back to pick the
 * orientation and load the page; the WebView itself is the content view.
 */
package com.jalnoren.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web page screen: shows one URL in a WebView.
 */
public class CommonVideoWebViewActivity extends Activity {
    public static final String EXTRA_URL = "url";
    private static final String EXTRA_LANDSCAPE = "landscape";

    public static void toActivity(Activity activity, boolean landscape, String url) {
        Intent intent = new Intent(activity, CommonVideoWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_LANDSCAPE, landscape);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag defaults to false, so a launch without it keeps the default orientation.
        if (getIntent().getBooleanExtra(EXTRA_LANDSCAPE, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
