/*
 * Singleton that gives a random UUID made on the first request and read back afterwards from a
 * private preferences file of the started app's context. The result goes to the callback on the
 * caller's thread.
 */
package games.my.mrgs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.MRGServiceImpl;

import java.util.UUID;

public final class MRGSDevice {
    private static final MRGSDevice INSTANCE = new MRGSDevice();
    private static final String PREF_NAME = "MRGSDevice";
    private static final String OPEN_UDID_KEY = "openUDID";

    private MRGSDevice() {
    }

    @NonNull
    public static MRGSDevice getInstance() {
        return INSTANCE;
    }

    /**
     * Gives an id that is made once and kept in the started app's preferences.
     */
    public void getOpenUDID(@NonNull CallbackOpenUDID callback) {
        // getAppContext is null until MRGService has started, so this call needs the library
        // started first.
        final SharedPreferences pref = MRGServiceImpl.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String openUDID;
        // The read-then-write is under the instance lock, so two calls at once can't each make and
        // store a different id.
        synchronized (this) {
            openUDID = pref.getString(OPEN_UDID_KEY, null);
            if (openUDID == null) {
                openUDID = UUID.randomUUID().toString();
                pref.edit().putString(OPEN_UDID_KEY, openUDID).apply();
            }
        }
        callback.result(openUDID);
    }

    public interface CallbackOpenUDID {
        void result(String openUDID);
    }
}
