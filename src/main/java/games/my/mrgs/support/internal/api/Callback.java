/*
 * Result contract with two outcomes: onFailure with the error, or onResponse.
 */
package games.my.mrgs.support.internal.api;

import androidx.annotation.NonNull;

public interface Callback<T> {
    void onFailure(@NonNull Throwable t);

    void onResponse(@NonNull Response<T> response);
}
