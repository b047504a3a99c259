package com.unity3d.ads.plugins.aps;

public final class R {
    private R() {
    }
}
