/*
 * Immutable wrapper around one result; data may be null, and toString prints Response{data=...}.
 */
package games.my.mrgs.support.internal.api;

import androidx.annotation.NonNull;

public final class Response<T> {
    private final T data;

    public Response(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        return "Response{data=" + data + '}';
    }
}
