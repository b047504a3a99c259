package com.unity3d.ads.plugins.transform;

import com.unity3d.ads.plugins.base.IUnityCallback;

/**
 * Handed in by Unity for a banner.
 */
public interface UnityBannerCallback2 extends IUnityCallback {
}
