/*
 * Adapts Firebase Cloud Messaging to the PushMessaging interface. initialize registers the default
 * FirebaseApp for the given context, and getToken asks FirebaseMessaging for the registration
 * token asynchronously and passes it to the callback. getToken relies on the default FirebaseApp
 * that initialize sets up, so initialize is expected to run first.
 */
package games.my.mrgs.notifications.internal.google;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.notifications.internal.PushMessaging;
import games.my.mrgs.utils.optional.Consumer;

public class GooglePushMessaging implements PushMessaging {
    private static final String TAG = GooglePushMessaging.class.getSimpleName();

    @Override
    public void getToken(@NonNull final Consumer<String> callback) {
        MRGSLog.function();
        final FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        firebaseMessaging
            .getToken()
            .addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    // On failure the exception is only logged and the callback receives null, so
                    // callers must treat null as "no token" rather than expect an error object.
                    if (!task.isSuccessful()) {
                        Exception exception = task.getException();
                        MRGSLog.d(TAG + " getToken() failed, cause: " + exception);
                        callback.accept(null);
                        return;
                    }

                    String token = task.getResult();
                    // On success the token is logged and passed to the callback unchanged.
                    MRGSLog.vp(TAG + " getToken(), " + token);
                    callback.accept(token);
                }
            });
    }

    @Override
    public void initialize(@NonNull Context context) {
        MRGSLog.function();
        FirebaseApp.initializeApp(context);
    }
}
