/*
 * Connects analytics to the service lifecycle and forwards server-confirmed metrics to AppsFlyer.
 * init reads the AppsFlyer parameters, initializes the MRGSAnalytics singleton and records each
 * outcome in the diagnostic info. When init succeeds and forwarding is enabled, it registers
 * delegates for "BankCheckReceipt" and "event_metrics_add" transfers. uploadFinished then checks
 * the response action and, for metrics, reads the original request from the response headers and
 * sends one AppsFlyer event per metric. The other methods reach the same singleton, cast to
 * AnalyticsImpl and AppsFlyerImpl.
 */
package games.my.mrgs.analytics.internal;

import android.app.Activity;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSExternalSDKParams;
import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.appsflyer.AppsFlyerProvider;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.utils.MRGSJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class MRGSAnalyticsModule extends MRGSLifecycleModule implements MRGSTransferManager.MRGSTransferManagerDelegate,
        AppsFlyerProvider {

    /**
     * Sends each metric from the "POST" entry of the response headers to AppsFlyer as an event. The
     * response body is only logged.
     */
    private void processMetricAction(@NonNull MRGSMap responseBody, MRGSMap responseHeaders) {
        // Without an analytics instance there is no AppsFlyer to send to, so the batch is dropped.
        MRGSAnalytics analytics = MRGSAnalytics.getInstance();
        if (analytics == null) {
            return;
        }
        MRGSLog.d("MRGSAnalytics trackMetrics: " + responseBody);
        // The metrics are read from the request stored under "POST" in the headers, not from the
        // response body, which is only used for the log line above.
        MRGSMap request = (MRGSMap) responseHeaders.get("POST");
        if (request == null) {
            return;
        }
        if (!request.containsKey("metrics")) {
            return;
        }
        final MRGSList metrics = (MRGSList) request.get("metrics");
        if (metrics == null) {
            return;
        }
        for (Object object : metrics) {
            // Entries that are not maps are skipped without ending the loop.
            if (!(object instanceof MRGSMap)) {
                continue;
            }
            MRGSMap metric = (MRGSMap)object;
            Integer metricId = (Integer) metric.get("metricId");
            // A negative metricId, such as APP_RUN, is skipped; the rest of the batch is still sent.
            if (metricId != null && metricId < 0) {
                continue;
            }
            // A metricId of 42 gives the event name "42". Only when metricId is absent does the
            // name come from metricCode.
            String eventName = metricId != null ? String.valueOf(metricId) : null;
            if (eventName == null) {
                eventName = (String) metric.get("metricCode");
            }
            // This returns rather than continues, so metrics after one with neither metricId nor
            // metricCode are not sent.
            if (eventName == null) {
                MRGSLog.vp("MRGSAnalytics cannot send addMetric, cause eventName is null");
                return;
            }
            // String.valueOf turns a missing field into the text "null" instead of leaving the key
            // out.
            Map<String, String> eventParams = new HashMap<>(3);
            eventParams.put("value", String.valueOf(metric.get("value")));
            eventParams.put("level", String.valueOf(metric.get("level")));
            eventParams.put("objectId", String.valueOf(metric.get("objectId")));
            analytics.getAppsFlyer().sendEvent(eventName, eventParams);
        }
    }

    @NonNull
    @Override
    public String getAppsFlyerId() {
        // The casts require the singleton to be AnalyticsImpl holding an AppsFlyerImpl. Any other
        // implementation throws ClassCastException.
        return ((AppsFlyerImpl) ((AnalyticsImpl)MRGSAnalytics.getInstance()).getAppsFlyer()).getAppsFlyerId();
    }

    @Override
    public String getBuild() {
        return String.valueOf(11363);
    }

    @Override
    public String getName() {
        return MRGSModules.ANALYTICS.moduleName;
    }

    @Override
    public String getVersion() {
        return "6.0.0-a03";
    }

    @Override
    public String getVersionString() {
        // Joins version and build with a colon, so the result has the form version:build.
        return getVersion() + ":" + getBuild();
    }

    @Override
    public boolean init(@NonNull MRGService service, @NonNull MRGServiceParams params,
                        @NonNull Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams,
                        @NonNull Map<String, JSONObject> jsonParams) {
        // The diagnostic is filled in as init proceeds: the parameters first, then whether init
        // succeeded, then which forwarding options were turned on.
        final AnalyticsDiagnostic diagnostic = MRGSIntegrationCheck.getDiagnosticInfo(AnalyticsDiagnostic.class);
        MRGSExternalSDKParams.AppsFlyerParams appsFlyerParams = AppsFlyerUtils.findParams(moduleParams, jsonParams);
        diagnostic.setParams(appsFlyerParams);
        AnalyticsImpl impl = (AnalyticsImpl) MRGSAnalytics.getInstance();
        boolean result = impl.init(params, appsFlyerParams);
        diagnostic.setEnabled(result);
        AppsFlyerImpl appsFlyer = (AppsFlyerImpl) impl.getAppsFlyer();
        // Delegates are registered only after a successful init, so a failed init leaves both
        // transfer actions unhandled here.
        if (result && appsFlyer.isForwardPaymentsEnabled()) {
            diagnostic.forwardPaymentsEnabled();
            ((MRGServiceImpl) service).registerTransferManagerDelegate("BankCheckReceipt", new BillingCheckHandler());
        }
        // This module itself is the delegate, which is why uploadFinished handles only the
        // "event_metrics_add" action.
        if (result && appsFlyer.isForwardMetricsEnabled()) {
            diagnostic.forwardMetricsEnabled();
            ((MRGServiceImpl) service).registerTransferManagerDelegate("event_metrics_add", this);
        }
        return result;
    }

    @Override
    public void onAppStart(@NonNull Activity activity) {
        ((AnalyticsImpl)MRGSAnalytics.getInstance()).start(activity);
    }

    @Override
    public void setCustomerUserId(@NonNull String customerUserId) {
        ((AppsFlyerImpl)((AnalyticsImpl) MRGSAnalytics.getInstance()).getAppsFlyer()).setCustomerUserId(customerUserId);
    }

    @Override
    public void uploadFailed(MRGSMap request, String response, MRGSMap responseHeaders) {
    }

    @Override
    public void uploadFinished(String response, MRGSMap responseHeaders) {
        // The metrics live in the headers, so there is nothing to forward without them.
        if (responseHeaders == null) {
            return;
        }
        MRGSMap responseBody = MRGSJson.mapWithString(response);
        // Responses that cannot be parsed, carry no action or contain errorText are ignored. Only
        // a success for "event_metrics_add" leads to events.
        if (responseBody == null || responseBody.valueForKey("action") == null) {
            return;
        }
        if (responseBody.valueForKey("errorText") != null) {
            return;
        }
        if ("event_metrics_add".equals(responseBody.valueForKey("action"))) {
            processMetricAction(responseBody, responseHeaders);
        }
    }
}
