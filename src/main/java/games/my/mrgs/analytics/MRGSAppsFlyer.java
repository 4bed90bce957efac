/*
 * The interface callers use to log one named event with string parameters.
 */
package games.my.mrgs.analytics;

import androidx.annotation.NonNull;

import java.util.Map;

public interface MRGSAppsFlyer {
    void sendEvent(@NonNull String eventName, Map<String, String> params);
}
