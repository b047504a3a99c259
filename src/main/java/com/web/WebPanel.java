/*
 * Manages at most one WebAdapterView laid over the current Unity activity. Each public method
 * returns early when there is no activity and otherwise does its work on the UI thread. Init
 * replaces any existing view and sets up its menu, padding, settings and the top-padding script.
 * LoadURL attaches the view to the window's decor view the first time and then loads the page.
 * Destroy detaches and releases it. LoadURL does nothing until Init has run.
 */
package com.web;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

public class WebPanel
{
    /**
     * Read and written only inside runOnUiThread lambdas, so every access happens on the UI
     * thread.
     */
    private WebAdapterView webView;

    public WebPanel() { }

    public void Init(int menu, int topPadding, int bottomPadding, IWebCallback callback)
    {
        Activity activity = UnityPlayer.currentActivity;

        if (activity == null)
            return;

        activity.runOnUiThread(() -> {
            if (activity.isDestroyed() || activity.isFinishing())
                return;

            // A second Init removes and destroys the previous view before building a new one.
            if (webView != null) {
                destroyWebView(webView);
            }

            // Forces the activity resources' font scale back to 1, which affects sp-sized text
            // across the whole activity, not just this panel.
            adjustFontScale(activity);

            // The runnable runs after a page finishes loading. topPadding is in device pixels, so
            // dividing it by devicePixelRatio converts it to CSS pixels: 120 at a ratio of 3
            // becomes 40px.
            webView = new WebAdapterView(activity, () -> {
                // Shift the page body and its header link down by the top padding, in CSS pixels
                String js =
                    "(function() {" +
                    "    var dpr = window.devicePixelRatio || 1;" +
                    "    var adjustedPx = " + topPadding + " / dpr;" +
                    "    document.body.style.paddingTop = adjustedPx + 'px';" +
                    "    var span = document.querySelector('.QTKDff');" +
                    "    if (!span) {" +
                    "        var header = document.querySelector('header#atIdViewHeader');" +
                    "        if (header) {" +
                    "            var div = header.querySelector('div[data-top-navigation=\"true\"]');" +
                    "            if (div) {" +
                    "                span = div.querySelector('a > span');" +
                    "            }" +
                    "        }" +
                    "    }" +
                    "    if (span) {" +
                    "        span.style.paddingTop = adjustedPx + 'px';" +
                    "    }" +
                    "})();";
                webView.evaluateJavascript(js, null);
            });

            webView.loadMenu(menu, callback);
            // The bottom padding is in pixels and is applied to the frame, not to the page.
            webView.setPaddingBottom(bottomPadding);

            WebSettings webSettings = webView.getSettings();

            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
            webSettings.setAppCacheEnabled(true);

            // A fixed 100% text zoom keeps the system font size from scaling the page.
            webSettings.setTextZoom(100);

            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);

            // This is a static setting, so it applies to every WebView in the process.
            WebView.setWebContentsDebuggingEnabled(false);
        });
    }

    public void adjustFontScale(Activity activity) {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();

        // The configuration is only rewritten when the scale actually differs from 1.
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();

            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

    public void LoadURL(String url)
    {
        Activity activity = UnityPlayer.currentActivity;

        if (activity == null)
            return;

        activity.runOnUiThread(() -> {
            if (webView == null || activity.isDestroyed() || activity.isFinishing())
                return;

            // The view is attached only on the first load; later calls reuse the same attachment
            // and just load a new URL.
            if (webView.getParent() == null)
                ((FrameLayout) activity.getWindow().getDecorView()).addView(webView);

            webView.loadUrl(url);
        });
    }

    public void Destroy()
    {
        Activity activity = UnityPlayer.currentActivity;

        if (activity == null)
            return;

        activity.runOnUiThread(() -> {
            // The field is set to null before the destroy, so any LoadURL queued afterward sees
            // null and returns.
            WebAdapterView webViewTemp = webView;
            webView = null;
            destroyWebView(webViewTemp);
        });
    }

    private void destroyWebView(WebAdapterView webView)
    {
        if (webView == null)
            return;

        // The view is detached from its parent before being destroyed; a view that was never
        // attached skips this step.
        ViewParent parent = webView.getParent();

        if (parent != null)
        {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(webView);
        }

        webView.destroy();
    }
}
