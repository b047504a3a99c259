package com.unity3d.ads.plugins.transform;

import com.unity3d.ads.plugins.IErrorClient;
import com.unity3d.ads.plugins.base.IUnityCallback;

/**
 * Handed in by Unity for a rewarded ad.
 */
public interface UnityRewardCallback2 extends IUnityCallback {
    void OnAdFailedToShow(IErrorClient error);

    void OnAdClosed();

    void OnUserRewarded();
}
