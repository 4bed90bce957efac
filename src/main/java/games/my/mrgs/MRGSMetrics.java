package games.my.mrgs;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.MRGSMobTrackingDispatcher;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.integration.CoreDiagnostic;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.metrics.MetricEvent;
import games.my.mrgs.metrics.MetricsCenter;

import java.util.Locale;

/**
 * Public metrics API
 */
public final class MRGSMetrics {
    
    public static final int APP_RUN = -1;
    /**
     * Constants for type of metrics
     */
    public static final int APP_RUN_REG_OBJECT = 1;
    public static final int APP_RUN_RESUME_OBJECT = 2;
    public static final int APP_RUN_CLEAN_START_OBJECT = 3;
    public static final int NOTIFICATION_SHOW = -6;
    public static final int NOTIFICATION_CLICK = -7;
    
    private static final String LOG_TAG = "[METRICS] ";
    
    /**
     * Add new metrics event with id
     *
     * @param metricId metrics id
     */
    public static void addMetric(final int metricId) {
        // Defaults are value 1, level 0 and objectId 0, so addMetric(5) is the same as
        // addMetric(5, 1, 0, 0).
        addMetric(metricId, 1, 0, 0);
    }
    
    /**
     * Add purchase metrics
     *
     * @param event Purchase event
     */
    public static void addPurchase(@NonNull MRGSPurchaseEvent event) {
        // Every exception is caught and logged, so the caller never sees a failure.
        MRGSLog.function();
        try {
            // Only Google events also go to mob tracking, along with their SKU details, purchase
            // data and signature. If that call throws, the event is not buffered.
            if (event instanceof MRGSPurchaseEvent.GooglePurchaseEvent) {
                MRGSPurchaseEvent.GooglePurchaseEvent e = (MRGSPurchaseEvent.GooglePurchaseEvent) event;
                MRGSMobTrackingDispatcher.dispatchPurchase(e.skuDetails, e.purchaseData, e.dataSignature);
            }
            
            // Every purchase event reaches the sending buffer and then the diagnostic counter, in
            // that order.
            MRGSTransferManager.addToSendingBuffer(event.toRequest());
            MRGSIntegrationCheck.getDiagnosticInfo(CoreDiagnostic.class).addPurchase();
        }
        catch (Throwable e) {
            MRGSLog.error("MRGSMetrics.addPurchase(), exception: " + e);
        }
    }
    
    /**
     * Add new metrics event
     *
     * @param metricString metrics string
     */
    public static void addMetric(final String metricString) {
        // Uses the same defaults as the int overload: value 1, level 0 and objectId 0.
        addMetric(metricString, 1, 0, 0);
    }
    
    /**
     * Add new metrics event with id and value parameter
     *
     * @param metricId metrics id
     * @param value value param
     */
    public static void addMetric(final int metricId, final int value) {
        addMetric(metricId, value, 0, 0);
    }
    
    /**
     * Add new metrics event with string and value parameter
     *
     * @param metricString metrics string
     * @param value value param
     */
    public static void addMetric(String metricString, final int value) {
        addMetric(metricString, value, 0, 0);
    }
    
    /**
     * Add new metrics event with id, value and level parameters
     *
     * @param metricId metrics id
     * @param value value param
     * @param level level ID
     */
    public static void addMetric(final int metricId, final int value, final int level) {
        addMetric(metricId, value, level, 0);
    }
    
    /**
     * Add new metrics event with string, value and level parameters
     *
     * @param metricString metrics string
     * @param value value param
     * @param level level ID
     */
    public static void addMetric(final String metricString, final int value, final int level) {
        addMetric(metricString, value, level, 0);
    }
    
    /**
     * Main metrics function
     *
     * @param metricId metrics id
     * @param value value param
     * @param level level ID
     * @param objectId object ID
     */
    public static void addMetric(final int metricId, final int value, final int level, final int objectId) {
        // Locale.US keeps the log line's digits the same whatever the device locale.
        MRGSLog.v(LOG_TAG + String.format(Locale.US, "addMetric(%d, %d, %d, %d)", metricId, value, level, objectId));
    
        final MetricEvent event =
                MetricEvent.newEvent(metricId).setValue(value).setLevel(level).setObjectId(objectId).build();
        // The event is added to MetricsCenter before mob tracking gets it. Unlike addPurchase,
        // nothing is caught here, so exceptions reach the caller.
        MetricsCenter.getInstance().addEvent(event);
    
        MRGSMobTrackingDispatcher.dispatchMetricEvent(metricId, value, level, objectId);
    }
    
    /**
     * Main metrics function for strings
     *
     * @param metricString metrics string
     * @param value value param
     * @param level level ID
     * @param objectId object ID
     */
    public static void addMetric(
            final String metricString,
            final int value,
            final int level,
            final int objectId) {
        // With %s, a null metricString is logged as "null".
        MRGSLog.v(LOG_TAG + String.format(Locale.US, "addMetric(%s, %d, %d, %d)", metricString, value, level, objectId));
    
        final MetricEvent event =
                MetricEvent.newEvent(metricString).setValue(value).setLevel(level).setObjectId(objectId).build();
        MetricsCenter.getInstance().addEvent(event);
    
        MRGSMobTrackingDispatcher.dispatchMetricEvent(metricString, value, level, objectId);
    }
}
