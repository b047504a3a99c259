package com.unity3d.ads.plugins.debugger;

import android.app.Activity;

import com.unity3d.ads.plugins.debugger.bridge.IDebuggerMessageProtocol;

/**
 * Keeps the activity, the test mode and the protocol the debugger talks to Unity through.
 */
public final class MediationDebugger {
    private static final MediationDebugger sInstance = new MediationDebugger();

    private Activity activity;
    private boolean testMode;
    private IDebuggerMessageProtocol protocol;

    private MediationDebugger() {
    }

    public static MediationDebugger getInstance() {
        return sInstance;
    }

    public void init(Activity activity, boolean testMode, IDebuggerMessageProtocol protocol) {
        this.activity = activity;
        this.testMode = testMode;
        this.protocol = protocol;
    }
}
