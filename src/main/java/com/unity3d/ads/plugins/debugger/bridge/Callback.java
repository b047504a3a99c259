/*
 * Receives one result of type T, such as the answer to a debugger message.
 */
package com.unity3d.ads.plugins.debugger.bridge;

public interface Callback<T> {
    void onResult(T result);
}
