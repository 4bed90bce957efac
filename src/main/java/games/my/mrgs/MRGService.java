package games.my.mrgs;

import android.content.Context;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.MRGServiceImpl;

import java.util.List;

/**
 * Starts the library from the app.
 */
public abstract class MRGService {

    /**
     * Starts with the options of the app's assets/MRGService.xml.
     */
    public static void service(@NonNull Context context, @NonNull String appId, @NonNull String appSecret) {
        MRGServiceImpl.service(context, appId, appSecret);
    }

    /**
     * Starts with options given in code.
     */
    public static void service(@NonNull Context context, @NonNull MRGServiceParams params, List<MRGSModuleParams> modulesParams) {
        MRGServiceImpl.service(context, params, modulesParams);
    }

    /**
     * @return the application context of the last start, or null before the library is started.
     */
    public static Context getAppContext() {
        return MRGServiceImpl.getAppContext();
    }
}
