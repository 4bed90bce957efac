/*
 * Abstract analytics entry whose getInstance always answers the one AnalyticsImpl, which holds the
 * AppsFlyer wrapper.
 */
package games.my.mrgs.analytics;

import androidx.annotation.NonNull;

import games.my.mrgs.analytics.internal.AnalyticsImpl;

public abstract class MRGSAnalytics {

    @NonNull
    public static MRGSAnalytics getInstance() {
        return AnalyticsImpl.INSTANCE;
    }

    /**
     * @return AppsFlyer, or null until the analytics module has started with AppsFlyer params
     */
    public abstract MRGSAppsFlyer getAppsFlyer();
}
