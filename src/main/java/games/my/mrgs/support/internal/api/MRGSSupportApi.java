/*
 * Contract for opening an account deletion request and cancelling one by ticket id.
 */
package games.my.mrgs.support.internal.api;

import androidx.annotation.NonNull;

public interface MRGSSupportApi {
    void deleteProfile(@NonNull String userId, @NonNull String openUDID);

    void cancelProfileDeletion(@NonNull String userId, long ticketId);
}
