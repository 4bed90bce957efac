/*
 * Relays activity start and stop callbacks from an Application to one OnLifecycleListener.
 * registerActivityLifecycle installs an adapter whose two overridden callbacks forward to the
 * private handlers, and those call the listener when one is set. A start that arrives before any
 * listener exists is kept and replayed once setOnLifecycleListener is called. Only the latest such
 * start is kept, and stops with no listener are just logged.
 */
package games.my.mrgs.internal.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;

public class ActivityLifecycleWatcher extends LifecycleWatcher {

    private static final String TAG = "ActivityLifecycleWatcher";

    private OnLifecycleListener lifecycleListener;
    /**
     * Latest activity started while no listener was set; each later unheard start overwrites it,
     * so only one is ever replayed.
     */
    private Activity missedOnStartEvent;

    @Override
    public void setOnLifecycleListener(OnLifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
        // Replays the stored start so a listener set after the first activity started still learns
        // of it.
        sendMissedEvents();
    }

    private void onActivityStarted(@NonNull Activity activity) {
        if (lifecycleListener != null) {
            Log.v(TAG, "onActivityStarted with activity: " + activity);
            lifecycleListener.onActivityStarted(activity);
        } else {
            Log.v(TAG, "onActivityStarted and the listener is null, activity: " + activity);
            missedOnStartEvent = activity;
        }
    }

    private void onActivityStopped(@NonNull Activity activity) {
        if (lifecycleListener != null) {
            Log.v(TAG, "onActivityStopped with activity: " + activity);
            lifecycleListener.onActivityStopped(activity);
        } else {
            Log.v(TAG, "onActivityStopped and the listener is null");
        }
    }

    private void sendMissedEvents() {
        if (lifecycleListener != null && missedOnStartEvent != null) {
            Log.v(TAG, "sendMissedEvents() with activity: " + missedOnStartEvent);
            lifecycleListener.onActivityStarted(missedOnStartEvent);
            // Cleared after replay so setting a listener again does not resend the same start.
            missedOnStartEvent = null;
        }
    }

    public void registerActivityLifecycle(@NonNull Application application) {
        // Only the start and stop callbacks are overridden; the adapter handles every other
        // lifecycle event.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                ActivityLifecycleWatcher.this.onActivityStarted(activity);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                ActivityLifecycleWatcher.this.onActivityStopped(activity);
            }
        });
    }
}
