/*
 * Stand-in for ThinkingData's analytics SDK (not served here): nothing is sent; each call logs,
 * under the tag "TDAnalytics", the JSON it would send. Super properties are kept and merged into
 * each tracked event.
 */
package cn.thinkingdata.analytics;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class TDAnalytics {
    private static final String TAG = "TDAnalytics";

    private static String sAccountId;
    private static String sDistinctId;
    private static final JSONObject sSuperProperties = new JSONObject();

    public static void init(TDConfig config) {
        Log.d(TAG, "init app_id=" + config.appId + " server_url=" + config.serverUrl + " mode=" + config.mode);
    }

    public static void login(String accountId) {
        sAccountId = accountId;
        Log.d(TAG, "login " + accountId);
    }

    public static void setDistinctId(String distinctId) {
        sDistinctId = distinctId;
        Log.d(TAG, "setDistinctId " + distinctId);
    }

    public static void userSet(JSONObject properties) {
        send("user_set", null, properties);
    }

    public static void setSuperProperties(JSONObject properties) {
        merge(sSuperProperties, properties);
        Log.d(TAG, "setSuperProperties " + properties);
    }

    public static void track(String eventName, JSONObject properties) {
        JSONObject merged = new JSONObject();
        merge(merged, sSuperProperties);
        merge(merged, properties);
        send("track", eventName, merged);
    }

    /**
     * Records get no #time or other preset fields here, unlike ThinkingData's SDK, which stamps
     * each event with its time before uploading it.
     */
    private static void send(String type, String eventName, JSONObject properties) {
        JSONObject data = new JSONObject();
        try {
            data.put("#type", type);
            data.put("#event_name", eventName);
            data.put("#account_id", sAccountId);
            data.put("#distinct_id", sDistinctId);
            data.put("properties", properties);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Log.d(TAG, data.toString());
    }

    private static void merge(JSONObject target, JSONObject source) {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                target.put(key, source.opt(key));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
