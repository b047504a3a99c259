package com.unity3d.ads.plugins.dispatch;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the Unity main thread: the thread that called initialize, or the main thread where
 * that one has no Looper.
 */
public final class UnityMainHandler {
    private static volatile Handler sHandler;

    private UnityMainHandler() {
    }

    public static synchronized void initialize() {
        Looper looper = Looper.myLooper();
        sHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static void runOnUnityMainThread(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static boolean isUnityMainThread() {
        return sHandler != null && sHandler.getLooper().getThread() == Thread.currentThread();
    }
}
