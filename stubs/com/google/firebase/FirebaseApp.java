/*
 * Stand-in for Firebase's FirebaseApp (Firebase is not served here): logs the initialization.
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    public static void initializeApp(Context context) {
        Log.d("FirebaseApp", "initializeApp " + context.getPackageName());
    }
}
