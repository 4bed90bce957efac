/*
 * Looks up AppsFlyer params first by class in the map given in code, then by tag in the XML map,
 * and builds an AppsFlyerParams from the XML entry's keys.
 */
package games.my.mrgs.analytics.internal;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSExternalSDKParams;
import games.my.mrgs.MRGSModuleParams;

import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerUtils {
    /**
     * The AppsFlyer entry's tag in MRGService.xml's ExternalSDKParams section.
     */
    static final String CONFIG_TAG_APPSFLYER = "AppsFlyer";

    private AppsFlyerUtils() {
    }

    /**
     * @return the AppsFlyerParams given in code, else the ones of MRGService.xml, else null
     */
    static MRGSExternalSDKParams.AppsFlyerParams findParams(@NonNull Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams,
                                                            @NonNull Map<String, JSONObject> jsonParams) {
        final MRGSModuleParams params = moduleParams.get(MRGSExternalSDKParams.AppsFlyerParams.class);
        if (params != null) {
            // The cast holds as long as each entry is keyed by its own params class.
            return (MRGSExternalSDKParams.AppsFlyerParams) params;
        }

        final JSONObject json = jsonParams.get(CONFIG_TAG_APPSFLYER);
        if (json == null) {
            return null;
        }
        final MRGSExternalSDKParams.AppsFlyerParams result = MRGSExternalSDKParams.AppsFlyerParams.init(json.optString("devKey"));
        // The null fallback leaves the one-link unset when the key is absent.
        result.setAppInviteOneLink(json.optString("appInviteOneLink", null));
        // Each optBoolean falls back to the value init already set, so a key left out of the XML
        // keeps AppsFlyerParams' default instead of turning false.
        result.setDebuggable(json.optBoolean("debuggable", result.isDebuggable()));
        result.setForwardMetricsEnabled(json.optBoolean("forwardMetricsEnabled", result.isForwardMetricsEnabled()));
        result.setForwardPaymentsEnabled(json.optBoolean("forwardPaymentsEnabled", result.isForwardPaymentsEnabled()));
        result.setForwardUserIdEnabled(json.optBoolean("forwardUserIdEnabled", result.getForwardUserIdEnabled()));
        result.setWaitForCustomerUserIdEnabled(json.optBoolean("waitForCustomerUserIdEnabled", result.getWaitForCustomerUserIdEnabled()));
        return result;
    }
}
