/*
 * Sends a debugger message and passes what comes back to the given Callback.
 */
package com.unity3d.ads.plugins.debugger.bridge;

public interface IDebuggerMessageProtocol {
    void SendMessage(String message, Callback<String> callback);
}
