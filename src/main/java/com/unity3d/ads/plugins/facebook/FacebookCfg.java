package com.unity3d.ads.plugins.facebook;

import android.content.Context;

import com.facebook.ads.AdError;
import com.unity3d.ads.plugins.IErrorClient;
import com.unity3d.ads.plugins.base.ErrorClient;
import com.unity3d.ads.plugins.core.Platform;

public final class FacebookCfg {
    public static final Platform sPlatform = new Platform(50028, "Facebook");

    private static final FacebookCfg sDefault = new FacebookCfg();

    private Context context;
    private String gameId;

    private FacebookCfg() {
    }

    public static FacebookCfg getDefault() {
        return sDefault;
    }

    /**
     * Kept for the clients, which create their ads with this context.
     */
    public void config(Context context, String gameId) {
        this.context = context;
        this.gameId = gameId;
    }

    public Context getContext() {
        return context;
    }


    // Audience Network is not mediated here, so its code and message are also the mediated ones.
    static IErrorClient toErrorClient(AdError adError) {
        return ErrorClient.create(adError.getErrorCode(), adError.getErrorMessage(),
                adError.getErrorCode(), adError.getErrorMessage(), null);
    }
}
