/*
 * Both service paths first fill the default MRGSSettings. start then saves them, records the
 * application context and a new instance, starts each MRGSModules entry in order and hooks
 * activity starts to the started modules. appContext and instance are set before any module's init
 * runs, since the rest of the library reads them to find the running start. Modules and action
 * delegates live in the instance and are guarded by its lock.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.lifecycle.ActivityLifecycleWatcher;
import games.my.mrgs.internal.lifecycle.LifecycleWatcher;
import games.my.mrgs.internal.settings.MRGSSettings;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: reads or takes the options, saves them, starts every module that MRGSModules lists
 * and watches the activities for them.
 */
public final class MRGServiceImpl extends MRGService {
    /**
     * volatile so threads other than the starting one, such as the sending thread, see the values
     * start set.
     */
    private static volatile Context appContext;
    private static volatile MRGServiceImpl instance;

    private final List<MRGSLifecycleModule> modules = new ArrayList<>();
    private final Map<String, MRGSTransferManager.MRGSTransferManagerDelegate> delegates = new HashMap<>();

    private MRGServiceImpl() {
    }

    public static void service(@NonNull Context context, @NonNull String appId, @NonNull String appSecret) {
        final MRGSSettings settings = MRGSSettings.getDefault();
        // Both checks must pass: the file must exist and parse with the given id and secret.
        // Otherwise no state is set and getInstance answers as before.
        if (!settings.isXmlConfigExist(context) || !settings.readXmlConfig(context, appId, appSecret, false)) {
            MRGSLog.error("MRGService: MRGService.xml is missing or unreadable, nothing is started");
            return;
        }
        start(context);
    }

    public static void service(@NonNull Context context, @NonNull MRGServiceParams params, List<MRGSModuleParams> modulesParams) {
        final MRGSSettings settings = MRGSSettings.getDefault();
        settings.setOptions(params);
        settings.setExtSdkOptions(modulesParams);
        start(context);
    }

    /**
     * @return the application context of the last start, or null before the library is started
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * @return the last start, or null before the library is started.
     */
    public static MRGServiceImpl getInstance() {
        return instance;
    }

    @NonNull
    public synchronized List<MRGSLifecycleModule> getModules() {
        // The copy is taken under the lock, so callers iterate without holding it while
        // startModule may still add.
        return new ArrayList<>(modules);
    }

    public synchronized void registerTransferManagerDelegate(@NonNull String action, @NonNull MRGSTransferManager.MRGSTransferManagerDelegate delegate) {
        delegates.put(action, delegate);
    }

    synchronized MRGSTransferManager.MRGSTransferManagerDelegate getTransferManagerDelegate(String action) {
        return delegates.get(action);
    }

    private static void start(@NonNull Context context) {
        final MRGSSettings settings = MRGSSettings.getDefault();
        // The application context is kept rather than the caller's, so a passed Activity isn't
        // retained. The cast to Application below relies on this.
        appContext = context.getApplicationContext();
        settings.saveSettings(appContext);

        final MRGServiceImpl service = new MRGServiceImpl();
        // Each start makes a new instance, so modules and delegates registered by an earlier start
        // are no longer reached through getInstance.
        instance = service;
        for (MRGSModules module : MRGSModules.values()) {
            service.startModule(module, settings);
        }

        final ActivityLifecycleWatcher watcher = (ActivityLifecycleWatcher) LifecycleWatcher.getInstance();
        watcher.registerActivityLifecycle((Application) appContext);
        watcher.setOnLifecycleListener(new LifecycleWatcher.OnLifecycleListener() {
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // The listener uses this start's service, not whatever the static instance later
                // holds.
                for (MRGSLifecycleModule module : service.getModules()) {
                    module.onAppStart(activity);
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }
        });
    }

    /**
     * Modules are package-private classes in their own packages, so they are made by reflection;
     * one whose class is absent is skipped.
     */
    private void startModule(@NonNull MRGSModules module, @NonNull MRGSSettings settings) {
        try {
            final Constructor<?> constructor = Class.forName(module.className).getDeclaredConstructor();
            constructor.setAccessible(true);
            // If the class isn't an MRGSLifecycleModule the cast throws ClassCastException, which
            // is caught below.
            final MRGSLifecycleModule lifecycleModule = (MRGSLifecycleModule) constructor.newInstance();
            if (lifecycleModule.init(this, settings.getOptions(), settings.getExtSdkOptions(), settings.getXmlParams())) {
                // Only modules whose init answered true are added, so one that fails never hears
                // onAppStart or shows in getModules.
                synchronized (this) {
                    modules.add(lifecycleModule);
                }
                MRGSLog.d("MRGService: started " + lifecycleModule.getName() + " " + lifecycleModule.getVersionString());
            }
        } catch (ClassNotFoundException e) {
            MRGSLog.d("MRGService: no " + module.moduleName + " module");
        } catch (Exception e) {
            MRGSLog.error(e);
        }
    }
}
