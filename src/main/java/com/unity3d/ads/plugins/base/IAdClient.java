package com.unity3d.ads.plugins.base;

/**
 * What Unity calls on an ad client.
 */
public interface IAdClient {
    void load(String placementId);

    void show();

    void destroy();
}
