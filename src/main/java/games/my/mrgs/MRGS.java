/*
 * Byte-wise XOR of the data with a repeating key. Applying the same key twice gives each byte
 * back, so decode simply runs encode again.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

public final class MRGS {
    private MRGS() {
    }

    /**
     * XORs the data with the key, repeated over its length. An empty key leaves the data as it is.
     */
    @NonNull
    public static byte[] encode(@NonNull byte[] data, @NonNull byte[] key) {
        final byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Key byte i % key.length is used, so with a 3-byte key data byte 4 takes key byte 1.
            // The empty-key test keeps % from dividing by zero.
            result[i] = key.length == 0 ? data[i] : (byte) (data[i] ^ key[i % key.length]);
        }
        return result;
    }

    /**
     * Undoes encode with the same key.
     */
    @NonNull
    public static byte[] decode(@NonNull byte[] data, @NonNull byte[] key) {
        return encode(data, key);
    }
}
