/*
 * Stand-in for the Unity engine's UnityPlayer (Unity is not rebuilt here): the current activity
 * that Unity sets, and UnitySendMessage, which logs what it would deliver to a game object.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
