/*
 * Factory for an MRGSError from a code and a message; the message may be null, as when an
 * exception carries none.
 */
package games.my.mrgs.support.internal.common;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSError;

public final class MRGSSupportError {
    private MRGSSupportError() {
    }

    @NonNull
    public static MRGSError newError(int code, String message) {
        return new MRGSError(code, message);
    }
}
