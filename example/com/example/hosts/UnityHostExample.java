/*
 * Example of Unity's part (Unity is not rebuilt here): what the game calls on the Java side, and
 * the bridge and callbacks it hands in. Run with `mvn -B -Pexample test`; it prints what comes back.
 */
package com.example.hosts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.ads.AdSettings;
import com.game.util.firebase.referrer.Callback;
import com.game.util.firebase.referrer.Manager;
import com.google.firebase.RemoteConfigExtension;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.ads.plugins.IErrorClient;
import com.unity3d.ads.plugins.Initializer;
import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.ads.plugins.base.IAdClient;
import com.unity3d.ads.plugins.transform.UnityInterstitialCallback2;
import com.unity3d.player.UnityPlayer;
import com.web.IWebCallback;
import com.web.WebPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Unlike the MAX example, print here does not idle the looper; callers run idle where posted
     * work must be delivered first.
     */
    static void print(String line) {
        System.out.println("[Unity] " + line);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unityCallsThePlugins() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The built activity becomes UnityPlayer.currentActivity for code that looks up the
        // current activity through that field.
        UnityPlayer.currentActivity = activity;

        // The bridge and callback Unity hands in; commands queued before binding arrive now.
        PluginManager.initialize(false, false, command -> {
            print("bridge received " + Uri.decode(command));
            return null;
        }, success -> print("OnInitialized(" + success + ")"));
        // Delivers what initialize posted to the main looper before the two sendMessageToAndroid
        // calls.
        idle();
        print("sendMessageToAndroid(loopback) = " + PluginManager.sendMessageToAndroid("loopback"));
        print("sendMessageToAndroid(um://cmd/other) = " + PluginManager.sendMessageToAndroid("um://cmd/other"));

        String config = PluginManager.EXTRA_PARAMETER_GROUP_ID_CONFIGURATION;
        // Consent values are passed as strings, and the privacy flag is given in upper case as
        // "TRUE", so the line printed below shows how the three getters read these values.
        PluginManager.setExtraParameter(config, PluginManager.EXTRA_PARAMETER_KEY_DO_NOT_SELL_REGION, "true");
        PluginManager.setExtraParameter(config, PluginManager.EXTRA_PARAMETER_KEY_PRIVACY_REFUSED, "TRUE");
        PluginManager.setExtraParameter(config, PluginManager.EXTRA_PARAMETER_KEY_UMP_CONSENT_STATUS, "1");
        print("isDoNotSell = " + PluginManager.isDoNotSell() + ", getUmpConsentStatus = "
                + PluginManager.getUmpConsentStatus() + ", hasUserConsent = " + PluginManager.hasUserConsent());

        WebPanel panel = new WebPanel();
        // The callback prints each of the three panel events it may receive.
        panel.Init(2, 90, 0, new IWebCallback() {
            public void OnWebClose() { print("OnWebClose"); }
            public void OnPerformActionAgree() { print("OnPerformActionAgree"); }
            public void OnPerformActionReject() { print("OnPerformActionReject"); }
        });
        panel.LoadURL("https://example.com/privacy");
        // Idles so the panel is on screen before its views are looked up.
        idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The panel is taken as the last child of the decor view and its WebView as the panel's
        // first child; if another view is added after it, or the order changes, these casts fail
        // with ClassCastException.
        ViewGroup webPanel = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        WebView webView = (WebView) webPanel.getChildAt(0);
        print("web panel " + webPanel.getClass().getSimpleName() + " with " + webPanel.getChildCount()
                + " children, loaded " + shadowOf(webView).getLastLoadedUrl());

        // The latch counts down once on either callback, so the wait ends on the first answer,
        // success or error.
        CountDownLatch answered = new CountDownLatch(1);
        Manager.getReferrer(new Callback() {
            public void onSuccess(String referrer) { print("referrer onSuccess " + referrer); answered.countDown(); }
            public void onError(int code, String message) { print("referrer onError " + code + " " + message); answered.countDown(); }
        });
        // Up to 500 rounds of a 10 ms wait, about 5 seconds, idling the main looper between rounds
        // so answers posted to it can run; the loop stops early once the latch reaches zero.
        for (int i = 0; i < 500 && !answered.await(10, TimeUnit.MILLISECONDS); i++) {
            idle();
        }

        // The JSON holds an integer, a string, a decimal and a boolean; the custom signals read
        // back are printed.
        RemoteConfigExtension.SetCustomSignals("{\"level\":12,\"country\":\"DE\",\"ratio\":0.5,\"vip\":true}");
        print("custom signals = " + FirebaseRemoteConfig.getInstance().getCustomSignals());

        // The Facebook plug-in is created by class name through reflection, and setAccessible lets
        // that work even where the constructor is not public.
        Constructor<?> constructor = Class.forName("com.unity3d.ads.plugins.facebook.FacebookInitializer")
                .getDeclaredConstructor();
        constructor.setAccessible(true);
        Initializer facebook = (Initializer) constructor.newInstance();
        facebook.init(activity, "fb-game-id", success -> print("Facebook OnInitialized(" + success + ")"));
        print("Facebook data processing options = " + Arrays.toString(AdSettings.getDataProcessingOptions()));
        IAdClient interstitial = facebook.createClient(1, new UnityInterstitialCallback2() {
            public void OnAdLoaded() { print("interstitial OnAdLoaded"); }
            public void OnAdFailedToLoad(IErrorClient error) { print("interstitial OnAdFailedToLoad " + error.getMessage()); }
            public void OnAdImpression() { print("interstitial OnAdImpression"); }
            public void OnAdClicked() { print("interstitial OnAdClicked"); }
            public void OnAdFailedToShow(IErrorClient error) { print("interstitial OnAdFailedToShow " + error.getMessage()); }
            public void OnAdClosed() { print("interstitial OnAdClosed"); }
        });
        // show follows load at once, without waiting for OnAdLoaded, and the final idle delivers
        // callbacks posted to the main looper.
        interstitial.load("placement");
        interstitial.show();
        idle();
    }
}
