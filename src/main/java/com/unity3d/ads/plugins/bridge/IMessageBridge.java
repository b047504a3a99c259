package com.unity3d.ads.plugins.bridge;

/**
 * Handed in by Unity; delivers a command to Unity and returns Unity's answer.
 */
public interface IMessageBridge {
    String SendMessage2Unity(String command);
}
