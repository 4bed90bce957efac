/*
 * Stand-in for Firebase Cloud Messaging's client, whose tokens come from a push server that these
 * machines can't reach: the token is the default app's, made once for it.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

public class FirebaseMessaging {
    private final FirebaseApp app;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    /**
     * @throws IllegalStateException without the default FirebaseApp
     */
    public static FirebaseMessaging getInstance() {
        // Makes a new object on each call; Firebase gives one instance per app.
        return new FirebaseMessaging(FirebaseApp.getInstance());
    }

    public Task<String> getToken() {
        return Task.forResult(app.getToken());
    }
}
