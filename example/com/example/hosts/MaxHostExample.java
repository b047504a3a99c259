/*
 * Example of AppLovin MAX's part (MAX is not rebuilt here): the game's extra parameters that switch
 * TPX on, then MAX driving TpAdxMediationAdapter. TradPlus is the stand-in in stubs/, and a printing
 * bridge plays Unity, which receives the tpx events. Run with `mvn -B -Pexample test`.
 */
package com.example.hosts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.tradplus.ads.open.TradPlusSdk;
import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.ads.plugins.max.adx.tradplus.TpAdxMediationAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MaxHostExample {
    // Lets the Unity thread (the main looper here) deliver what was posted to Unity, then prints.
    static void print(String line) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[MAX] " + line);
    }

    @Test
    public void maxDrivesTheTpAdxAdapter() {
        // Robolectric builds the activity and runs it through its setup lifecycle; it then serves
        // as the Context and Activity for the SDK instance, the adapter's initialize and each load
        // and show call.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Commands that start with this prefix carry URL-encoded event data; the bridge strips the
        // prefix and decodes the rest before printing it.
        String events = "um://cmd/send_analysis_events?events=";
        // The bridge prints only commands with the events prefix and ignores every other command,
        // answering each with null; the initialized callback does nothing.
        PluginManager.initialize(false, false, command -> {
            if (command.startsWith(events)) {
                System.out.println("[Unity] tpx events " + Uri.decode(command.substring(events.length())));
            }
            return null;
        }, success -> { });

        String config = PluginManager.EXTRA_PARAMETER_GROUP_ID_CONFIGURATION;
        // The three configuration parameters are set after initialize and before the adapter is
        // created, each value given as a string; the TradPlus config is JSON text with an app id
        // and one list of two unit ids under the key "1".
        PluginManager.setExtraParameter(config, PluginManager.EXTRA_PARAMETER_KEY_TPX_ENABLED, "true");
        PluginManager.setExtraParameter(config, PluginManager.EXTRA_PARAMETER_KEY_SHOULD_SAMPLE_TP_ADX_EVENT, "true");
        PluginManager.setExtraParameter(config, PluginManager.EXTRA_PARAMETER_KEY_TRADPLUS_CONFIG,
                "{\"app_id\":\"tp-app\",\"unit_ids\":{\"1\":[\"tp_inter_low\",\"tp_inter_high\"]}}");
        // The two unit ids get prices 2.5 and 9.0: against the window printed below, 1.0 <= 2.5 <
        // 5.0 lies inside it and 9.0 lies above it.
        TradPlusSdk.setFill("tp_inter_low", 2.5);
        TradPlusSdk.setFill("tp_inter_high", 9.0);

        TpAdxMediationAdapter adapter = new TpAdxMediationAdapter(AppLovinSdk.getInstance(activity));
        print("adapter version " + adapter.getAdapterVersion() + ", TradPlus SDK " + adapter.getSdkVersion());
        // The initialization parameters object overrides nothing; the completion prints the status
        // it reports.
        adapter.initialize(new MaxAdapterInitializationParameters() { }, activity,
                (status, error) -> print("initialize onCompletion " + status));

        // floor_price and max_price reach the load through getCustomParameters below.
        Bundle window = new Bundle();
        window.putDouble("floor_price", 1.0);
        window.putDouble("max_price", 5.0);
        // The response parameters hand over the price bundle, the placement id, the ad unit id and
        // two local extras, a request id and a show scene; the same object goes to both the load
        // and the show.
        MaxAdapterResponseParameters parameters = new MaxAdapterResponseParameters() {
            public Bundle getCustomParameters() { return window; }
            public String getThirdPartyAdPlacementId() { return "tpx_placement"; }
            public String getAdUnitId() { return "max_inter_unit"; }
            public Map<String, Object> getLocalExtraParameters() {
                return Map.of("key_max_request_id", "max-req-1", "show_scene", "level_end");
            }
        };
        MaxInterstitialAdapterListener listener = new MaxInterstitialAdapterListener() {
            // creative_id is read from the extras of the loaded callback and prints as null where
            // it is absent.
            public void onInterstitialAdLoaded(Bundle extraInfo) { print("onInterstitialAdLoaded creative_id=" + extraInfo.getString("creative_id")); }
            public void onInterstitialAdLoadFailed(MaxAdapterError error) { print("onInterstitialAdLoadFailed " + error.getCode() + " " + error.getMessage()); }
            public void onInterstitialAdDisplayed() { print("onInterstitialAdDisplayed"); }
            public void onInterstitialAdDisplayFailed(MaxAdapterError error) { print("onInterstitialAdDisplayFailed " + error.getCode() + " " + error.getMessage()); }
            public void onInterstitialAdClicked() { print("onInterstitialAdClicked"); }
            public void onInterstitialAdHidden() { print("onInterstitialAdHidden"); }
        };
        // print idles the main looper before it writes, so work posted by each adapter call runs
        // before the next line is printed and the next call is made.
        print("loadInterstitialAd in the price window [1.0, 5.0)");
        adapter.loadInterstitialAd(parameters, activity, listener);
        print("showInterstitialAd");
        adapter.showInterstitialAd(parameters, activity, listener);
        print("onDestroy");
        adapter.onDestroy();
        // No print follows onDestroy, so this last idle delivers what it posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
