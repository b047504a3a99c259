/*
 * Looks up the app's install referrer on one background thread and reports it through a Callback.
 * getReferrer queues a task that opens an InstallReferrerClient connection. The connection
 * listener turns the setup response into either onSuccess with the referrer string or onError with
 * a code from InstallReferrerResponse. Each listener path ends the connection and shuts down the
 * shared static executor, so the next getReferrer call builds a new one. getReferrer is
 * synchronized so that check and rebuild happen under one lock.
 */
package com.game.util.firebase.referrer;

import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Manager {
    /**
     * Each lookup shuts this executor down when it ends, so the next getReferrer call makes a new
     * one.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * A null callback is dropped without queuing any work.
     */
    public static synchronized void getReferrer(Callback callback) {
        if (callback == null)
            return;
        // A shutdown executor rejects new tasks, so it must be replaced before submit.
        if (executor.isShutdown())
            executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> executeGetReferrer(callback));
    }
    private static void executeGetReferrer(Callback callback) {
        InstallReferrerClient installReferrerClient = InstallReferrerClient.newBuilder(ContextUtil.getContext()).build();
        // startConnection returns without waiting. The result comes later through this listener,
        // so the queued task finishes here while the connection stays open.
        installReferrerClient.startConnection(new InstallReferrerStateListener() {

            @Override
            public void onInstallReferrerSetupFinished(@InstallReferrerResponse int responseCode) {
                // A response code with no case here sends no callback, but the connection is still
                // closed and the executor shut down.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                        callback.onError(InstallReferrerResponse.SERVICE_DISCONNECTED, "SERVICE_DISCONNECTED");
                        break;
                    // On OK there are two more checks before success. Null details give code
                    // EMPTY_REFERRER_DETAILS (5). An empty string gives code EMPTY_REFERRER (6).
                    // For example, a referrer of "" yields onError(6, "Referrer is null or
                    // empty").
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            ReferrerDetails referrerDetails = installReferrerClient.getInstallReferrer();
                            if (referrerDetails == null) {
                                callback.onError(InstallReferrerResponse.EMPTY_REFERRER_DETAILS, "ReferrerDetails is null");
                                break;
                            }
                            if (TextUtils.isEmpty(referrerDetails.getInstallReferrer())) {
                                callback.onError(InstallReferrerResponse.EMPTY_REFERRER, "Referrer is null or empty");
                                break;
                            }
                            callback.onSuccess(referrerDetails.getInstallReferrer());
                        } catch (RemoteException e) {
                            callback.onError(InstallReferrerResponse.REMOTE_EXCEPTION, "ReferrerDetails exception " + e.getMessage());
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        callback.onError(InstallReferrerResponse.FEATURE_NOT_SUPPORTED, "FEATURE_NOT_SUPPORTED");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        callback.onError(InstallReferrerResponse.SERVICE_UNAVAILABLE, "SERVICE_UNAVAILABLE");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                        callback.onError(InstallReferrerResponse.DEVELOPER_ERROR, "DEVELOPER_ERROR");
                        break;
                }
                // Closing the client and shutting down after every case releases the service
                // binding and the thread once per lookup.
                installReferrerClient.endConnection();
                executor.shutdown();

            }

            // This runs if the service drops after setup, and it reports the same
            // SERVICE_DISCONNECTED code as the setup case but with a different message.
            @Override
            public void onInstallReferrerServiceDisconnected() {
                callback.onError(InstallReferrerResponse.SERVICE_DISCONNECTED, "Disconnect Unexpected");
                installReferrerClient.endConnection();
                executor.shutdown();
            }
        });
    }

    /**
     * A source-only marker for the int codes passed to Callback.onError. The first four copy the
     * library's values, and 5 to 7 are local codes for failures after a successful connection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED;
        public static final int SERVICE_UNAVAILABLE = InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE;
        public static final int FEATURE_NOT_SUPPORTED = InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED;
        public static final int DEVELOPER_ERROR = InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR;
        public static final int EMPTY_REFERRER_DETAILS = 5;
        public static final int EMPTY_REFERRER = 6;
        public static final int REMOTE_EXCEPTION = 7;
    }
}
