/*
 * Contract for setting up push messaging with a Context and passing its token to a Consumer
 * callback.
 */
package games.my.mrgs.notifications.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import games.my.mrgs.utils.optional.Consumer;

public interface PushMessaging {
    void initialize(@NonNull Context context);

    void getToken(@NonNull Consumer<String> callback);
}
