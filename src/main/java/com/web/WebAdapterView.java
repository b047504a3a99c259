/*
 * Hosts a WebView inside a frame and can pin a native menu bar to its bottom. The constructor
 * takes a runnable that runs after each finished page load. loadMenu then adds either a two-button
 * bar with an underlined link or a single close button, and shrinks the web view by the bar's
 * height so the two don't overlap. The static sWebCallback keeps the callback of the latest bottom
 * menu, so the confirm dialog can report a reject without holding a reference to this view. Agree,
 * close and reject each clear that callback. The one-line methods forward to the inner WebView.
 */
package com.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.safedk.android.utils.Logger;

public class WebAdapterView extends FrameLayout
{
    /**
     * Created once in the constructor; every page operation on this class is delegated to it.
     */
    private final WebView webView;

    public WebAdapterView(Context context,
        Runnable evaluateJsRunnable)
    {
        super(context);

        this.setBackgroundColor(0xFF222222);
        // Turning off clipping lets the menu's elevation shadow draw outside its own bounds.
        this.setClipChildren(false);
        this.setClipToPadding(false);

        webView = new WebView(context);
        // onPageFinished can fire on every finished load, so the runnable may run more than once
        // while a session lasts.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (evaluateJsRunnable != null) {
                    evaluateJsRunnable.run();
                }
            }
        });

        addView(webView);

        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
    }

    /**
     * menu 2 builds the 100 dp agree/close bar and menu 1 builds the 60 dp close bar. Any other
     * value adds no bar and leaves a zero margin, so the page fills the frame. At density 2.0,
     * menu 2 gives a 200-pixel bottom margin.
     */
    public void loadMenu(int menu, IWebCallback callback)
    {
        Context context = getContext();
        int heightPx = 0;

        if (menu == 2)
        {
            heightPx = dpToPx(100);
            View button = CreateBottomMenu(context, callback, heightPx);
            addView(button);
            setShadow(button);
        }
        else if (menu == 1)
        {
            heightPx = dpToPx(60);
            View button = CreateCloseMenu(context, callback, heightPx);
            setShadow(button);
            addView(button);
        }

        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

        // The web view's bottom margin equals the bar's height, so the page ends exactly where the
        // bar begins.
        fl.bottomMargin = heightPx;
        webView.setLayoutParams(fl);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) { webView.evaluateJavascript(script, resultCallback); }
    public WebSettings getSettings() { return webView.getSettings(); }
    /**
     * Sets only the bottom padding, in pixels; the left, top and right padding are reset to 0.
     */
    public void setPaddingBottom(int value) { setPadding(0, 0, 0, value); }
    public void destroy() { webView.destroy(); }
    public void loadUrl(String url) { webView.loadUrl(url); }

    /**
     * Static, so it is shared by every instance, and the most recently built bottom menu replaces
     * it.
     */
    private static IWebCallback sWebCallback;

    /**
     * Invokes the stored reject once and then clears it. It does nothing if no bottom menu was
     * built or if one of its buttons already cleared the callback.
     */
    public static void PerformActionReject()
    {
        if (sWebCallback == null)
            return;
        sWebCallback.OnPerformActionReject();
        sWebCallback = null;
    }

    private View CreateBottomMenu(Context context, IWebCallback callback, int menuHeightPx)
    {
        // Stored before any button exists, so the confirm dialog opened from the link below can
        // reach this callback.
        sWebCallback = callback;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, menuHeightPx);

        layoutParams.gravity = Gravity.BOTTOM;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER);

        LinearLayout inner = new LinearLayout(context);
        inner.setOrientation(LinearLayout.HORIZONTAL);
        inner.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // Each button is 100 dp by 40 dp. A corner radius of half the height rounds the ends
        // fully: at density 2 that is 80 pixels tall with a 40-pixel radius.
        int maxWidth = dpToPx(100);
        int height = dpToPx(40);

        Button closeButton = new Button(context);

        closeButton.setText("CLOSE");

        Drawable closeBgDrawable = CreateBackgroundDrawable(
            0xFFEDEDED, 0x7FEDEDED, height * 0.5f);

        closeButton.setBackground(closeBgDrawable);
        closeButton.setTextColor(0xFF777777);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);

        MarginLayoutParams closeParams = new MarginLayoutParams(maxWidth, height);
        // The close button's 16 dp right margin plus the agree button's 16 dp left margin leave a
        // 32 dp gap between them.
        closeParams.rightMargin = dpToPx(16);
        closeParams.bottomMargin = dpToPx(8);
        closeButton.setLayoutParams(closeParams);

        closeButton.setOnClickListener(v -> {
            if (callback != null)
                callback.OnWebClose();
            // Clearing the callback here means a later opt-out in the dialog no longer fires a
            // reject.
            sWebCallback = null;
        });

        inner.addView(closeButton);

        Button agreeButton = new Button(context);

        agreeButton.setText("AGREE");

        Drawable agreeDrawable = CreateBackgroundDrawable(
            0xFF27AE60, 0x7F27AE60, height * 0.5f);

        agreeButton.setBackground(agreeDrawable);
        agreeButton.setTextColor(0xFFFFFFFF);
        agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);

        MarginLayoutParams agreeParams = new MarginLayoutParams(maxWidth, height);
        agreeParams.leftMargin = dpToPx(16);
        agreeParams.bottomMargin = dpToPx(8);
        agreeButton.setLayoutParams(agreeParams);

        agreeButton.setOnClickListener(v -> {
            if (callback != null)
                callback.OnPerformActionAgree();
            sWebCallback = null;
        });

        inner.addView(agreeButton);

        linearLayout.addView(inner);

        TextView signalText = new TextView(context);
        signalText.setTextColor(0xFF777777);
        signalText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        signalText.setText(Html.fromHtml("<u>Don't sell my personal information</u>"));

        MarginLayoutParams tp = new MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tp.topMargin = dpToPx(12);
        signalText.setLayoutParams(tp);
        signalText.setGravity(Gravity.CENTER);

        // Opens ConfirmDialogActivity, whose opt-out button reaches the callback stored above
        // through PerformActionReject.
        signalText.setOnClickListener(v -> {
            final Intent intent = new Intent(context, ConfirmDialogActivity.class);
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
        });

        linearLayout.addView(signalText);

        return linearLayout;
    }

    /**
     * Logs the call, then starts the activity only when the intent is non-null.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * This menu never sets sWebCallback.
     */
    private View CreateCloseMenu(Context context, IWebCallback callback, int menuHeightPx)
    {
        // Builds a single centered button with no margins inside a bar of the given height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, menuHeightPx);

        layoutParams.gravity = Gravity.BOTTOM;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER);

        int maxWidth = dpToPx(100);
        int height = dpToPx(40);

        Button closeButton = new Button(context);

        closeButton.setText("CLOSE");

        Drawable closeBgDrawable = CreateBackgroundDrawable(
            0xFFEDEDED, 0x7FEDEDED, height * 0.5f);

        closeButton.setBackground(closeBgDrawable);
        closeButton.setTextColor(0xFF777777);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);

        MarginLayoutParams closeParams = new MarginLayoutParams(maxWidth, height);
        closeButton.setLayoutParams(closeParams);

        // Leaves sWebCallback untouched, so a reject stored by an earlier bottom menu is still
        // pending.
        closeButton.setOnClickListener(v -> {
            if (callback != null)
                callback.OnWebClose();
        });

        linearLayout.addView(closeButton);

        return linearLayout;
    }

    /**
     * The cast truncates toward zero: at density 2.625, 100 dp is 262.5 and becomes 262 pixels.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            getResources().getDisplayMetrics());
    }

    private static Drawable CreateBackgroundDrawable(int color, int stateColor, float rounded)
    {
        GradientDrawable drawableNormal = new GradientDrawable();
        drawableNormal.setShape(GradientDrawable.RECTANGLE);
        drawableNormal.setCornerRadius(rounded);
        drawableNormal.setColor(color);

        GradientDrawable drawablePressed = new GradientDrawable();
        drawablePressed.setShape(GradientDrawable.RECTANGLE);
        drawablePressed.setCornerRadius(rounded);
        drawablePressed.setColor(stateColor);

        // A StateListDrawable uses the first entry whose states match. The empty state set matches
        // everything, so the pressed entry must come first or it would never show. The pressed
        // colors are the same hues at about half alpha.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
        drawable.addState(new int[]{}, drawableNormal);
        return drawable;
    }

    /**
     * Raises the view by 4 dp of translation plus 8 dp of elevation, 12 dp in total. The white
     * background gives it an opaque outline to cast the shadow from, replacing any earlier
     * background.
     */
    private void setShadow(View view)
    {
        int shadowPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            4.0F, getResources().getDisplayMetrics());
        view.setTranslationZ(shadowPx);
        view.setBackgroundColor(Color.WHITE);
        view.setElevation(shadowPx * 2.0F);
    }
}
