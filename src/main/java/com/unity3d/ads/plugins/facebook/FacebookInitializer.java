/*
 * Connects the Facebook network to the plugin's Initializer flow. initialize applies
 * data-processing options from the do-not-sell setting, configures FacebookCfg with the app
 * context and gameId, reports success at once and records the SDK and plugin versions under the
 * platform name. createClientImpl then builds the ad client for a numeric format.
 */
package com.unity3d.ads.plugins.facebook;

import android.app.Activity;

import com.facebook.ads.AdSettings;
import com.unity3d.ads.plugins.InitializedCallback;
import com.unity3d.ads.plugins.Initializer;
import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.ads.plugins.VersionsCollector;
import com.unity3d.ads.plugins.base.IAdClient;
import com.unity3d.ads.plugins.base.IUnityCallback;
import com.unity3d.ads.plugins.core.Platform;
import com.unity3d.ads.plugins.transform.UnityBannerCallback2;
import com.unity3d.ads.plugins.transform.UnityInterstitialCallback2;
import com.unity3d.ads.plugins.transform.UnityRewardCallback2;

class FacebookInitializer extends Initializer {

    @Override
    public Platform Platform() {
        return FacebookCfg.sPlatform;
    }

    @Override
    protected void initialize(Activity activity, String gameId, final InitializedCallback initCallback) {
        // Applied on every initialize call and before FacebookCfg.config, so the options follow
        // the current do-not-sell setting.
        if (PluginManager.isDoNotSell()) {
            AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);
        } else {
            AdSettings.setDataProcessingOptions(new String[]{});
        }

        // 2、配置
        FacebookCfg.getDefault().config(PluginManager.getAppContext(), gameId);

        // 3、初始化回调
        initCallback.OnInitialized(true);

        // 4、注册版本
        String pluginVersion = VersionsCollector.getPluginModuleVersion(activity, "LIB_AD_FACEBOOK_VERSION");
        VersionsCollector.saveVersionFromSdk(Platform().platformName, "6.21.0", pluginVersion);
    }

    @Override
    protected IAdClient createClientImpl(int adFormat, IUnityCallback unityCallback) {
        // Format codes are 0 banner, 1 interstitial and 2 rewarded; the callback is cast to the
        // matching type, so a mismatched callback throws ClassCastException, and any other code
        // returns null.
        switch (adFormat) {
            case 0:
                return new FacebookBannerClient((UnityBannerCallback2) unityCallback);
            case 1:
                return new FacebookInterstitialClient((UnityInterstitialCallback2) unityCallback);
            case 2:
                return new FacebookRewardClient((UnityRewardCallback2) unityCallback);
            default:
                return null;
        }
    }
}
