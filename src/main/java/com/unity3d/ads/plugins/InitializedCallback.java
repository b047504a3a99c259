package com.unity3d.ads.plugins;

/**
 * Handed in by Unity; answers whether the plug-in initialized.
 */
public interface InitializedCallback {
    void OnInitialized(boolean success);
}
