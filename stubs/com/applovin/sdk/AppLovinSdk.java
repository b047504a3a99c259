/* Stand-in for the AppLovin MAX SDK (not served here): the SDK entry point, one instance per process. */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public final class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private AppLovinSdk() {
    }

    // The context is not used: every call returns the same instance.
    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    // There is no debugger UI here; the request is only logged.
    public void showMediationDebugger() {
        Log.d("AppLovinSdk", "showMediationDebugger");
    }
}
