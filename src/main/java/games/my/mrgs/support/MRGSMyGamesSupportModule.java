/*
 * Lifecycle module that creates the single MRGSMyGamesSupport when init runs, from the app id and
 * the host read from settings. Before init, getInstance returns null and isInitialized returns
 * false.
 */
package games.my.mrgs.support;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.MRGSHost;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;

import java.util.Map;

import org.json.JSONObject;

final class MRGSMyGamesSupportModule extends MRGSLifecycleModule {
    /**
     * Volatile so that a thread other than the one running init sees the new instance.
     */
    private static volatile MRGSMyGamesSupport instance;

    /**
     * @return the one MRGSMyGamesSupport, or null before the module is started
     */
    static MRGSMyGamesSupport getInstance() {
        return instance;
    }

    static boolean isInitialized() {
        return instance != null;
    }

    @Override
    public String getName() {
        return MRGSModules.SUPPORT.moduleName;
    }

    @Override
    public String getVersion() {
        return "6.0.0-a03";
    }

    @Override
    public String getBuild() {
        return String.valueOf(11363);
    }

    @Override
    public boolean init(@NonNull MRGService service, @NonNull MRGServiceParams params,
                        @NonNull Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams,
                        @NonNull Map<String, JSONObject> jsonParams) {
        // A repeated init replaces the instance. Init ignores the module and JSON params and
        // always reports success.
        instance = new MRGSMyGamesSupport(params.getAppId(), MRGSHost.fromSettings());
        return true;
    }
}
