package com.unity3d.ads.plugins;

import java.util.HashMap;
import java.util.Map;

/**
 * An analytics event for Unity: a name and its parameters, written as JSON by Utils.rawGson.
 */
public class AnalysisEvent {
    private final String name;
    private final Map<String, Object> params = new HashMap<>();

    public AnalysisEvent(String name) {
        this.name = name;
    }

    public AnalysisEvent put(String key, Object value) {
        params.put(key, value);
        return this;
    }
}
