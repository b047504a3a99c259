/*
 * Turns a JSON object string into Firebase Remote Config custom signals. String and numeric values
 * are copied by key, while booleans, nulls, arrays and nested objects are skipped. Any exception,
 * including malformed JSON, is swallowed, so no signals are set in that case.
 */
package com.google.firebase;

import com.google.firebase.remoteconfig.CustomSignals;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Iterator;

import org.json.JSONObject;

public class RemoteConfigExtension {
    public static void SetCustomSignals(String obj) {
        try {
            JSONObject jsonObject = new JSONObject(obj);
            Iterator<String> iterator = jsonObject.keys();
            CustomSignals.Builder builder = new CustomSignals.Builder();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // For {"level":3,"vip":true,"name":"a"}, level is put as Integer 3 and name as
                // "a", and vip is skipped.
                Object value = jsonObject.opt(key);
                if (value instanceof String) {
                    builder.put(key, value.toString());
                } else if (value instanceof Long) {
                    builder.put(key, (Long) value);
                } else if (value instanceof Integer) {
                    builder.put(key, (Integer) value);
                } else if (value instanceof Double) {
                    builder.put(key, (Double) value);
                } else if (value instanceof Float) {
                    builder.put(key, (Float) value);
                }
            }
            // An empty JSON object still sends an empty signal set.
            FirebaseRemoteConfig.getInstance().setCustomSignals(builder.build());
        } catch (Exception ex) {

        }

    }
}
