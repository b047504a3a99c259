/*
 * Stand-in for SafeDK's application hook (an ad SDK's instrumentation, not served here): does
 * nothing.
 */
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
