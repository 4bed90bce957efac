/*
 * Records the AppsFlyer params and the enabled flag it is given. The two forward flags can only be
 * switched on, and no call here turns them back off.
 */
package games.my.mrgs.analytics.internal;

import games.my.mrgs.MRGSExternalSDKParams;

/**
 * What the analytics module was started with, for the integration check.
 */
final class AnalyticsDiagnostic {
    private MRGSExternalSDKParams.AppsFlyerParams params;
    private boolean enabled;
    private boolean forwardPayments;
    private boolean forwardMetrics;

    void setParams(MRGSExternalSDKParams.AppsFlyerParams params) {
        this.params = params;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void forwardPaymentsEnabled() {
        this.forwardPayments = true;
    }

    void forwardMetricsEnabled() {
        this.forwardMetrics = true;
    }
}
