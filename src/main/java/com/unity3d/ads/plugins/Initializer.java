/*
 * Base class for one ad network's plug-in: init and createClient log the network name from
 * Platform() and then hand their arguments unchanged to the subclass's initialize and
 * createClientImpl. Platform() is called for each log line, so it must work before initialize has
 * run.
 */
package com.unity3d.ads.plugins;

import android.app.Activity;

import com.unity3d.ads.plugins.base.IAdClient;
import com.unity3d.ads.plugins.base.IUnityCallback;
import com.unity3d.ads.plugins.core.Platform;
import com.unity3d.ads.plugins.utils.L;

/**
 * One ad network's plug-in. Unity creates it by class name and calls init and createClient.
 */
public abstract class Initializer {
    public abstract Platform Platform();

    protected abstract void initialize(Activity activity, String gameId, InitializedCallback callback);

    protected abstract IAdClient createClientImpl(int adFormat, IUnityCallback unityCallback);

    public void init(Activity activity, String gameId, InitializedCallback callback) {
        L.d(String.format("Initializer => %s init, gameId = %s", Platform().platformName, gameId));
        initialize(activity, gameId, callback);
    }

    public IAdClient createClient(int adFormat, IUnityCallback unityCallback) {
        L.d(String.format("Initializer => %s createClient, adFormat = %d", Platform().platformName, adFormat));
        // Whatever createClientImpl returns goes back to the caller as is, including null.
        return createClientImpl(adFormat, unityCallback);
    }
}
