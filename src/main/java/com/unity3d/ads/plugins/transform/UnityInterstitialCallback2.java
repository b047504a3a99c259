package com.unity3d.ads.plugins.transform;

import com.unity3d.ads.plugins.IErrorClient;
import com.unity3d.ads.plugins.base.IUnityCallback;

/**
 * Handed in by Unity for an interstitial.
 */
public interface UnityInterstitialCallback2 extends IUnityCallback {
    void OnAdFailedToShow(IErrorClient error);

    void OnAdClosed();
}
