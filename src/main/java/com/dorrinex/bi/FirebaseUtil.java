package com.dorrinex.bi;

import android.content.Context;
import android.content.pm.PackageManager;

public final class FirebaseUtil {
    private FirebaseUtil() {
    }

    /**
     * The app's first install time in ms, 0 where it can't be read.
     */
    public static long getFirebaseUserFirstTouchTimestamp(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
