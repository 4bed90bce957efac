/*
 * Public entry point whose two static service methods hand straight to MRGServiceImpl. One reads
 * options from the app's XML config with the given id and secret, the other takes options and
 * module params built in code.
 */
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
}
