package com.game.util.firebase.referrer;

/**
 * Callback for the install referrer lookup.
 */
public interface Callback {

    void onSuccess(String referrer);

    /**
     * The code is one of Manager.InstallReferrerResponse's values.
     */
    void onError(int code, String message);

}
