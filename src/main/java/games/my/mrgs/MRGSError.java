/*
 * Immutable error value pairing a numeric code with a message. toString prints both and quotes the
 * message, which may be null.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

public class MRGSError {
    private final int code;
    private final String message;

    public MRGSError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @NonNull
    @Override
    public String toString() {
        return "MRGSError{code=" + code + ", message='" + message + "'}";
    }
}
