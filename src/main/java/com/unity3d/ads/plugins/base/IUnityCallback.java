package com.unity3d.ads.plugins.base;

import com.unity3d.ads.plugins.IErrorClient;

/**
 * Handed in by Unity; what every ad format reports.
 */
public interface IUnityCallback {
    void OnAdLoaded();

    void OnAdFailedToLoad(IErrorClient error);

    void OnAdImpression();

    void OnAdClicked();
}
