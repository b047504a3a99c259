/*
 * Exercises WebPanel as Unity calls it: Init with a menu mode, two pixel values and a callback,
 * then LoadURL. LoadURL puts a WebAdapterView holding a WebView on top of the current activity's
 * decor view. The tests click the panel's CLOSE, AGREE and opt-out link, and follow the started
 * intent into ConfirmDialogActivity. The calls string records which IWebCallback methods fired and
 * in what order. The layout is checked at density 3, so dp values read three times larger in px.
 */
package com.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The panel as Unity drives it, at density 3 (xxhdpi) so dp and px differ.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class WebPanelTest {
    private final StringBuilder calls = new StringBuilder();
    private final IWebCallback callback = new IWebCallback() {
        public void OnWebClose() { calls.append("close "); }
        public void OnPerformActionAgree() { calls.append("agree "); }
        public void OnPerformActionReject() { calls.append("reject "); }
    };
    /**
     * Set as a field initializer, so every test instance points UnityPlayer at a fresh, set-up
     * activity before its body runs.
     */
    private final Activity activity = UnityPlayer.currentActivity =
        Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

    private WebAdapterView open(WebPanel panel, int menu) {
        panel.Init(menu, 90, 30, callback);
        panel.LoadURL("https://example.com/a");
        // Assumes LoadURL adds the panel as the last, topmost decor child.
        return (WebAdapterView) decor.getChildAt(decor.getChildCount() - 1);
    }

    private static ArrayList<View> find(View root, String text) {
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out;
    }

    /** Clicks the panel's link, starts the dialog it asks for and clicks its OPT OUT. */
    private Activity optOut(View view) {
        find(view, "Don't sell my personal information").get(0).performClick();
        // The link click must have started ConfirmDialogActivity; the shadow captures that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmDialogActivity.class.getName(), intent.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(ConfirmDialogActivity.class, intent).setup().get();
        dialog.findViewById(android.R.id.button2).performClick();
        return dialog;
    }

    @Test
    public void bottomMenuPanelLoadsPadsAndReportsCloseAndAgree() {
        WebPanel panel = new WebPanel();
        WebAdapterView view = open(panel, 2);
        WebView web = (WebView) view.getChildAt(0);
        assertEquals(30, view.getPaddingBottom());
        // Menu 2 reserves 100 dp below the WebView, which is 300 px at density 3; the bottom
        // padding is the raw 30 px.
        assertEquals(300, ((FrameLayout.LayoutParams) web.getLayoutParams()).bottomMargin);
        int children = decor.getChildCount();
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        panel.LoadURL("https://example.com/b");
        ShadowLooper.idleMainLooper();
        // A second LoadURL after a finished page reuses the same view and WebView rather than
        // adding another child.
        assertEquals(children, decor.getChildCount());
        assertEquals("https://example.com/b", shadowOf(web).getLastLoadedUrl());
        // The 90 px passed to Init reaches the page divided by the device pixel ratio.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("var adjustedPx = 90 / dpr;"));

        find(view, "CLOSE").get(0).performClick();
        optOut(view);
        find(view, "AGREE").get(0).performClick();
        // The opt-out after CLOSE adds no reject to the string.
        assertEquals("close agree ", calls.toString());

        // Reopening the same panel yields a new view; after AGREE, the opt-out again reports
        // nothing.
        view = open(panel, 2);
        find(view, "AGREE").get(0).performClick();
        optOut(view);
        assertEquals("close agree agree ", calls.toString());

        panel.Destroy();
        assertNull(view.getParent());
        // Destroy both detaches the view and destroys its WebView.
        assertTrue(shadowOf((WebView) view.getChildAt(0)).wasDestroyCalled());
    }

    @Test
    public void optOutDialogToastsFinishesAndRejectsOnceWhileCloseFinishesAndBackStays() {
        WebAdapterView view = open(new WebPanel(), 2);
        Activity dialog = optOut(view);
        assertEquals("Opt-out saved. It may take time to fully update.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());
        // A second opt-out adds no second reject.
        optOut(view);
        assertEquals("reject ", calls.toString());

        // Built without an intent, this dialog exercises only its buttons and back handling.
        dialog = Robolectric.buildActivity(ConfirmDialogActivity.class).setup().get();
        // Back is swallowed: the dialog stays open until CLOSE is clicked.
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        View close = dialog.findViewById(android.R.id.button1);
        assertEquals("CLOSE", ((TextView) close).getText().toString());
        close.performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void closeOnlyMenuReservesSixtyDpAndNoActivityDoesNothing() {
        WebAdapterView view = open(new WebPanel(), 1);
        // Menu 1 reserves 60 dp, which is 180 px, and shows only CLOSE.
        assertEquals(180, ((FrameLayout.LayoutParams) view.getChildAt(0).getLayoutParams()).bottomMargin);
        assertTrue(find(view, "AGREE").isEmpty() && find(view, "Don't sell").isEmpty());
        find(view, "CLOSE").get(0).performClick();
        assertEquals("close ", calls.toString());

        // With no current activity, Init, LoadURL and Destroy must all return without throwing;
        // the test has no assertion beyond that.
        UnityPlayer.currentActivity = null;
        WebPanel panel = new WebPanel();
        panel.Init(2, 0, 0, callback);
        panel.LoadURL("https://example.com/a");
        panel.Destroy();
    }
}
