/*
 * Static logging facade that writes every level under the one tag, with function tracing the
 * calling method.
 */
package games.my.mrgs;

import android.util.Log;

/**
 * The library's log, over android.util.Log with one tag.
 */
public final class MRGSLog {
    private static final String TAG = "MRGS";

    private MRGSLog() {
    }

    /**
     * Logs the name of the method that calls it.
     */
    public static void function() {
        // Index 0 of the new Throwable's trace is function itself, so index 1 is its caller. The
        // length check guards a trace too short to hold a caller.
        final StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length > 1) {
            Log.v(TAG, trace[1].getClassName() + "." + trace[1].getMethodName() + "()");
        }
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }

    /**
     * Verbose, for values that are private to the user, such as tokens.
     */
    public static void vp(String message) {
        // Writes exactly as v does, so these values reach the log at verbose level.
        Log.v(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(Throwable throwable) {
        // String.valueOf gives the text null when the throwable carries no message.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
