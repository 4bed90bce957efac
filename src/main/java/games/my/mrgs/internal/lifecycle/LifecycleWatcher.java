/*
 * Abstract base for the lifecycle watcher, giving the listener interface for activity start and
 * stop and a lazily created shared instance, which is always an ActivityLifecycleWatcher.
 */
package games.my.mrgs.internal.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;

public abstract class LifecycleWatcher {

    private static LifecycleWatcher instance;

    public static LifecycleWatcher getInstance() {
        // The lock is taken only while no instance exists; the second check inside it keeps two
        // racing threads from both creating one.
        if (instance == null) {
            synchronized (LifecycleWatcher.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleWatcher();
                }
            }
        }

        return instance;
    }

    public interface OnLifecycleListener {
        void onActivityStarted(@NonNull Activity activity);

        void onActivityStopped(@NonNull Activity activity);
    }

    public abstract void setOnLifecycleListener(OnLifecycleListener listener);
}
