/*
 * Each constant pairs a module's display name with the class MRGServiceImpl loads by reflection,
 * in declaration order.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;

public enum MRGSModules {
    ANALYTICS("MRGSAnalytics", "games.my.mrgs.analytics.internal.MRGSAnalyticsModule"),
    SUPPORT("MRGSMyGamesSupport", "games.my.mrgs.support.MRGSMyGamesSupportModule");

    public final String moduleName;
    /**
     * Must be the exact binary name that Class.forName takes.
     */
    public final String className;

    MRGSModules(@NonNull String moduleName, @NonNull String className) {
        this.moduleName = moduleName;
        this.className = className;
    }
}
