/*
 * Drives the Facebook Audience Network plug-in as Unity does: before each test an instance is
 * built by reflection from its class name and initialized on a live activity. It then creates
 * banner, interstitial and rewarded clients. The test class is itself the Unity callback for all
 * three formats and records each callback as a short word in calls. Each test compares that
 * sequence, the SDK's AdSettings, or the activity's content view.
 */
package com.unity3d.ads.plugins.facebook;

import static com.dorrinex.analysis.appusage.AppStartTest.count;
import static com.unity3d.ads.plugins.PluginManager.EXTRA_PARAMETER_GROUP_ID_CONFIGURATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.unity3d.ads.plugins.IErrorClient;
import com.unity3d.ads.plugins.Initializer;
import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.ads.plugins.base.IAdClient;
import com.unity3d.ads.plugins.transform.UnityBannerCallback2;
import com.unity3d.ads.plugins.transform.UnityInterstitialCallback2;
import com.unity3d.ads.plugins.transform.UnityRewardCallback2;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * The Facebook plug-in as Unity drives it: created by class name, then init and createClient.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookInitializerTest implements UnityBannerCallback2, UnityInterstitialCallback2, UnityRewardCallback2 {
    /**
     * A fresh list per test, whose first entry is the init answer from createAndInit.
     */
    private final List<String> calls = new ArrayList<>();
    private Initializer facebook;

    @Before
    public void createAndInit() throws Exception {
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        // setAccessible lets newInstance call the constructor whatever its access.
        Constructor<?> constructor = Class.forName("com.unity3d.ads.plugins.facebook.FacebookInitializer").getDeclaredConstructor();
        constructor.setAccessible(true);
        facebook = (Initializer) constructor.newInstance();
        facebook.init(UnityPlayer.currentActivity, "game", ok -> calls.add("init " + ok));
    }

    public void OnAdLoaded() { calls.add("loaded"); }
    /**
     * Only a load failure records its code; a show failure records just the word.
     */
    public void OnAdFailedToLoad(IErrorClient error) { calls.add("failedToLoad " + error.getCode()); }
    public void OnAdImpression() { calls.add("impression"); }
    public void OnAdClicked() { calls.add("clicked"); }
    public void OnAdFailedToShow(IErrorClient error) { calls.add("failedToShow"); }
    public void OnAdClosed() { calls.add("closed"); }
    public void OnUserRewarded() { calls.add("rewarded"); }

    /**
     * Loads, shows and destroys one client of the given format with this object as callback, and
     * returns the callbacks in order joined by commas; calls is cleared first so the init entry
     * drops out.
     */
    private String run(int format, String placement) {
        calls.clear();
        IAdClient client = facebook.createClient(format, this);
        client.load(placement);
        client.show();
        client.destroy();
        return String.join(",", calls);
    }

    @Test
    public void initPassesLduOnlyWhenDoNotSellAndRecordsTheVersions() {
        // The init in createAndInit reported success.
        assertEquals("[init true]", calls.toString());
        // With no do-not-sell flags set, no data processing options are set.
        assertEquals(0, AdSettings.getDataProcessingOptions().length);
        assertEquals(1, count(PluginManager.TAG, "Versions => Facebook, sdk = 6.21.0, plugin = 1.0.0"));
        // FacebookCfg holds the same application context as PluginManager.
        assertSame(PluginManager.getAppContext(), FacebookCfg.getDefault().getContext());

        // Do-not-sell needs both the region and the refusal.
        PluginManager.setExtraParameter(EXTRA_PARAMETER_GROUP_ID_CONFIGURATION, PluginManager.EXTRA_PARAMETER_KEY_DO_NOT_SELL_REGION, "true");
        facebook.init(UnityPlayer.currentActivity, "game", ok -> { });
        assertEquals(0, AdSettings.getDataProcessingOptions().length);
        PluginManager.setExtraParameter(EXTRA_PARAMETER_GROUP_ID_CONFIGURATION, PluginManager.EXTRA_PARAMETER_KEY_PRIVACY_REFUSED, "true");
        facebook.init(UnityPlayer.currentActivity, "game", ok -> { });
        // With both flags set, init sets the single LDU option, with country and state 0.
        assertArrayEquals(new String[]{"LDU"}, AdSettings.getDataProcessingOptions());
        assertEquals(0, AdSettings.getDataProcessingCountry());
        assertEquals(0, AdSettings.getDataProcessingState());
    }

    @Test
    public void createClientGivesBannerInterstitialRewardedAndNullForOtherFormats() {
        assertTrue(facebook.createClient(0, this) instanceof FacebookBannerClient);
        assertTrue(facebook.createClient(1, this) instanceof FacebookInterstitialClient);
        assertTrue(facebook.createClient(2, this) instanceof FacebookRewardClient);
        // Format 3 has no client, so null comes back.
        assertNull(facebook.createClient(3, this));
    }

    @Test
    public void interstitialReportsLoadedImpressionClosed() {
        assertEquals("loaded,impression,closed", run(1, "fb_interstitial"));
    }

    @Test
    public void rewardedReportsTheRewardBeforeClosed() {
        assertEquals("loaded,impression,rewarded,closed", run(2, "fb_rewarded"));
    }

    @Test
    public void emptyPlacementFailsToLoadAndShowBeforeLoadFailsToShow() {
        // An empty placement fails to load with code 1002, so the following show fails too; the
        // banner reports no show failure.
        assertEquals("failedToLoad 1002,failedToShow", run(1, ""));
        assertEquals("failedToLoad 1002,failedToShow", run(2, ""));
        assertEquals("failedToLoad 1002", run(0, ""));
        calls.clear();
        // A fresh client that was never loaded also fails to show.
        facebook.createClient(1, this).show();
        facebook.createClient(2, this).show();
        assertEquals("[failedToShow, failedToShow]", calls.toString());
    }

    @Test
    public void bannerIsOnTheContentAfterShowOnceOnlyAndGoneAfterDestroy() {
        ViewGroup content = UnityPlayer.currentActivity.findViewById(android.R.id.content);
        calls.clear();
        IAdClient banner = facebook.createClient(0, this);
        banner.load("fb_banner");
        banner.show();
        // The second show adds nothing: no second impression, and the banner stays on the content
        // once.
        banner.show();
        // A new load drops the banner on screen first.
        banner.load("fb_banner");
        banner.show();
        // After two loads and three shows only one banner view is on the content.
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof AdView);
        assertEquals("[loaded, impression, loaded, impression]", calls.toString());
        banner.destroy();
        // destroy removes the banner view from the content.
        assertEquals(0, content.getChildCount());
    }
}
