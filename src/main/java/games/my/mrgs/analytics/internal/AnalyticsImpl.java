/*
 * Singleton analytics holding the AppsFlyer wrapper. init builds or clears it from the given
 * params, getAppsFlyer exposes it, and start passes an activity on to it.
 */
package games.my.mrgs.analytics.internal;

import android.app.Activity;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSExternalSDKParams;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.MRGSAppsFlyer;

public final class AnalyticsImpl extends MRGSAnalytics {
    public static final AnalyticsImpl INSTANCE = new AnalyticsImpl();

    /**
     * volatile so a wrapper set by init is seen by readers on other threads.
     */
    private volatile AppsFlyerImpl appsFlyer;

    private AnalyticsImpl() {
    }

    /**
     * @return false when there are no AppsFlyer params, else true once AppsFlyer is set up
     */
    boolean init(@NonNull MRGServiceParams params, MRGSExternalSDKParams.AppsFlyerParams appsFlyerParams) {
        if (appsFlyerParams == null) {
            // Clearing on a start without params drops the wrapper of an earlier start, so
            // getAppsFlyer then answers null.
            appsFlyer = null;
            return false;
        }
        appsFlyer = new AppsFlyerImpl(appsFlyerParams);
        return true;
    }

    @Override
    public MRGSAppsFlyer getAppsFlyer() {
        return appsFlyer;
    }

    void start(@NonNull Activity activity) {
        // Read once into a local so a concurrent init can't null it between the check and the
        // call.
        final AppsFlyerImpl appsFlyer = this.appsFlyer;
        if (appsFlyer != null) {
            appsFlyer.start(activity);
        }
    }
}
