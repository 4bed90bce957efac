/*
 * Wraps the AppsFlyerLib singleton. The constructor initialises it from the params, and every
 * later call goes back to AppsFlyerLib.getInstance with the library's application context. The
 * params decide whether the customer user id is passed on, and by which call.
 */
package games.my.mrgs.analytics.internal;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;

import games.my.mrgs.MRGSExternalSDKParams;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.analytics.MRGSAppsFlyer;
import games.my.mrgs.internal.MRGServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * MRGSAppsFlyer over the AppsFlyer SDK, set up from AppsFlyerParams.
 */
final class AppsFlyerImpl implements MRGSAppsFlyer {
    @NonNull
    private final MRGSExternalSDKParams.AppsFlyerParams params;

    AppsFlyerImpl(@NonNull MRGSExternalSDKParams.AppsFlyerParams params) {
        this.params = params;
        final AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        // The context comes from MRGServiceImpl, so construction must follow the start that set
        // it. The null is the conversion listener, and none is registered.
        appsFlyer.init(params.getDevKey(), null, context());
        appsFlyer.setDebugLog(params.isDebuggable());
        appsFlyer.setAppInviteOneLink(params.getAppInviteOneLink());
        // The start is held until setCustomerIdAndLogSession gives the customer user id.
        appsFlyer.waitForCustomerUserId(params.getWaitForCustomerUserIdEnabled());
    }

    boolean isForwardPaymentsEnabled() {
        return params.isForwardPaymentsEnabled();
    }

    boolean isForwardMetricsEnabled() {
        return params.isForwardMetricsEnabled();
    }

    @NonNull
    String getAppsFlyerId() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context());
    }

    /**
     * Hands the id on only when forwardUserIdEnabled is on.
     */
    void setCustomerUserId(@NonNull String customerUserId) {
        if (!params.getForwardUserIdEnabled()) {
            MRGSLog.d("AppsFlyer customer user id is not forwarded");
            return;
        }
        // This reads the same flag the constructor passed to waitForCustomerUserId, so a waiting
        // start goes through setCustomerIdAndLogSession and a non-waiting one only records the id.
        if (params.getWaitForCustomerUserIdEnabled()) {
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(customerUserId, context());
        } else {
            AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
        }
    }

    @Override
    public void sendEvent(@NonNull String eventName, Map<String, String> params) {
        // The copy widens the String values to the Object values logEvent takes, and null params
        // become an empty map.
        final Map<String, Object> values = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        AppsFlyerLib.getInstance().logEvent(context(), eventName, values);
    }

    void start(@NonNull Activity activity) {
        AppsFlyerLib.getInstance().start(activity);
    }

    private static Context context() {
        return MRGServiceImpl.getAppContext();
    }
}
