/*
 * Stand-in for Firebase's FirebaseApp, which comes only as an AAR: initializeApp makes the default
 * app, which holds the app's push token, made once.
 */
package com.google.firebase;

import android.content.Context;

import java.util.UUID;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final String token = UUID.randomUUID().toString();

    private FirebaseApp() {
    }

    /**
     * Always makes the app; Firebase returns null when the app's resources hold no options.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }

    /**
     * @throws IllegalStateException when initializeApp was not called
     */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    /**
     * Not in the real FirebaseApp: the token that this stand-in's FirebaseMessaging hands out.
     */
    public String getToken() {
        return token;
    }
}
