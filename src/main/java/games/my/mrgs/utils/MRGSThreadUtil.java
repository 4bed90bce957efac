/*
 * Two ways to run code: on a shared cached thread pool, or on the main looper.
 */
package games.my.mrgs.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MRGSThreadUtil {
    /**
     * A cached pool reuses idle threads and starts new ones as needed, so background tasks may run
     * at the same time and in any order.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private MRGSThreadUtil() {
    }

    public static void invokeInBackground(@NonNull Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    /**
     * Posts to the main looper, so the runnable runs later even when called on the main thread.
     */
    public static void invokeInUiThread(@NonNull Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
