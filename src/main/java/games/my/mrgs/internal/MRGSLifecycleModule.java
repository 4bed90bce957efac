/*
 * Base class for library modules. MRGServiceImpl makes each one by reflection and calls init once
 * with the options and both param maps. It keeps the module only if init answers true, then calls
 * onAppStart for every activity start.
 */
package games.my.mrgs.internal;

import android.app.Activity;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;

import java.util.Map;

import org.json.JSONObject;

/**
 * A module that MRGService starts; it hears of each activity start through onAppStart.
 */
public abstract class MRGSLifecycleModule {

    public abstract String getName();

    public abstract String getVersion();

    public abstract String getBuild();

    public String getVersionString() {
        // Joins the two as version:build, so 1.2 and 7 give 1.2:7.
        return getVersion() + ":" + getBuild();
    }

    /**
     * @return whether the module started; only a started module hears of activity starts.
     */
    public abstract boolean init(@NonNull MRGService service, @NonNull MRGServiceParams params,
                                 @NonNull Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams,
                                 @NonNull Map<String, JSONObject> jsonParams);

    /**
     * A no-op by default, so a module overrides it only if it needs activity starts.
     */
    public void onAppStart(@NonNull Activity activity) {
    }
}
