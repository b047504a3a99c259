/*
 * Passes each debugger message and its callback unchanged to
 * PluginManager.sendMessageToUnityReliable, so the debugger bridge reaches Unity through the
 * plugin's own messaging path.
 */
package com.unity3d.ads.plugins.bridge;

import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.ads.plugins.debugger.bridge.Callback;
import com.unity3d.ads.plugins.debugger.bridge.IDebuggerMessageProtocol;

public class DebuggerMessageProtocolImpl implements IDebuggerMessageProtocol {
    @Override
    public void SendMessage(String s, Callback<String> callback) {
        PluginManager.sendMessageToUnityReliable(s, callback);
    }
}
