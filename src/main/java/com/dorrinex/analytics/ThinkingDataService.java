/*
 * Adapter that maps BaseAnalyticsService hooks onto the ThinkingData SDK, configured from the
 * app's manifest meta-data. Until flushBatchPropertiesTrack runs, identities and most properties
 * collect in two bundles, one for user properties and one for common event properties. The flush
 * sets a flag and sends each bundle in a single call; after that, property setters send directly.
 * If the SDK classes are missing, initialization returns false and every hook returns false or
 * does nothing.
 */
package com.dorrinex.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDConfig;

import com.dorrinex.analytics.core.BaseAnalyticsService;
import com.dorrinex.analytics.core.Platform;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingDataService extends BaseAnalyticsService {
    /**
     * True only after TDAnalytics.init succeeds; every hook checks it first.
     */
    private boolean isIntegrated;

    /**
     * Filled before the flush and sent whole by it. It is never cleared, so a second flush sends
     * everything again.
     */
    private final Bundle commonUserProperties = new Bundle();

    private final Bundle commonEventProperties = new Bundle();

    /**
     * Set by the flush and never reset; it decides between buffering and sending at once.
     */
    private boolean isFinishBatchPropertiesTrack = false;

    public ThinkingDataService() {
        super(Platform.ThinkingData);
    }

    @Override
    public boolean initializeInternal(Context context) {
        Bundle metaData;
        try {
            metaData = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to find the app's own package is rethrown unchecked rather than reported as
            // a failed init.
            throw new RuntimeException(e);
        }


        // Debug mode defaults to false when the key is absent; the app ID and server URL are null
        // when absent.
        boolean is_debug = metaData.getBoolean("game_services_debug_mode", false);
        String app_id = metaData.getString("game_services_td_app_id");
        String server_url = metaData.getString("game_services_td_server_url");

        try {
            TDConfig config = TDConfig.getInstance(context, app_id, server_url);
            config.setMode(is_debug ? TDConfig.TDMode.DEBUG : TDConfig.TDMode.NORMAL);

            TDAnalytics.init(config);

            this.isIntegrated = true;
        } catch (NoClassDefFoundError e) {
            // Only a missing SDK class is caught. isIntegrated stays false, so every later hook
            // returns false.
            return false;
        }

        return true;
    }

    @Override
    public boolean setUserIdInternal(String value) {
        if (!this.isIntegrated) return false;

        // The same value is also kept under idfv in both bundles, so it reaches user and event
        // properties at the flush.
        TDAnalytics.login(value);

        /* 统一账号系统的 idfv */
        commonUserProperties.putString("idfv", value);
        commonEventProperties.putString("idfv", value);

        return true;
    }

    @Override
    protected boolean setUserPseudoIdInternal(String value){
        if (!this.isIntegrated) return false;

        /* 设置访客ID */
        TDAnalytics.setDistinctId(value);

        // Values put after the flush stay in the bundles and are sent only if the flush runs
        // again.
        commonUserProperties.putString("user_pseudo_id", value);
        commonEventProperties.putString("user_pseudo_id", value);

        return true;
    }

    @Override
    protected boolean setAdIdInternal(String value){
        if (!this.isIntegrated) return false;

        commonUserProperties.putString("ad_id", value);
        commonEventProperties.putString("ad_id", value);

        return true;
    }

    @Override
    protected boolean setFirstTouchTimestampInternal(long value){
        if (!this.isIntegrated) return false;

        commonUserProperties.putLong("user_first_touch_timestamp", value);
        commonEventProperties.putLong("user_first_touch_timestamp", value);

        return true;
    }

    @Override
    public boolean setUserPropertyInternal(String name, String value) {
        if (!this.isIntegrated) return false;

        /* 设置账号属性 */
        if (isFinishBatchPropertiesTrack || TextUtils.isEmpty(value)) {
            // Reached after the flush, or for an empty value, which is sent at once even before
            // the flush rather than buffered.
            JSONObject userProperties = new JSONObject();
            try {
                userProperties.put(name, value);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            TDAnalytics.userSet(userProperties);
        } else {
            this.commonUserProperties.putString(name, value);
        }

        return true;
    }

    @Override
    protected boolean setEventPropertyInternal(String name, String value) {
        if (!this.isIntegrated) return false;

        /* 设置公共事件属性 */
        if (TextUtils.isEmpty(value)) {
            // Empty event property values are rejected with false, unlike empty user properties.
            return false;
        } else if (isFinishBatchPropertiesTrack) {
            JSONObject eventProperties = new JSONObject();
            try {
                eventProperties.put(name, value);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            TDAnalytics.setSuperProperties(eventProperties);
        } else {
            this.commonEventProperties.putString(name, value);
        }

        return true;
    }

    @Override
    public boolean sendEventInternal(String name, Bundle parameters) {
        if (!this.isIntegrated) return false;

        // Each bundle entry is copied by key; null parameters send the event with no properties.
        JSONObject properties = new JSONObject();

        if (parameters != null) {
            for (String key : parameters.keySet()) {
                try {
                    properties.put(key, parameters.get(key));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        TDAnalytics.track(name, properties);

        return true;
    }

    @Override
    public void flushBatchPropertiesTrack() {
        if (!this.isIntegrated) return;

        // The flag is set before sending, so setters called from now on send directly.
        this.isFinishBatchPropertiesTrack = true;

        setUserPropertiesInternal(this.commonUserProperties);
        setEventPropertiesInternal(this.commonEventProperties);
    }

    private void setUserPropertiesInternal(Bundle parameters) {
        if (!this.isIntegrated) return;
        // An empty bundle makes no SDK call.
        if (parameters.isEmpty()) return;

        JSONObject properties = new JSONObject();
        for (String key : parameters.keySet()) {
            try {
                properties.put(key, parameters.get(key));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        TDAnalytics.userSet(properties);
    }

    private void setEventPropertiesInternal(Bundle parameters) {
        if (!this.isIntegrated) return;
        if (parameters.isEmpty()) return;

        JSONObject properties = new JSONObject();
        for (String key : parameters.keySet()) {
            try {
                properties.put(key, parameters.get(key));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        TDAnalytics.setSuperProperties(properties);
    }
}
