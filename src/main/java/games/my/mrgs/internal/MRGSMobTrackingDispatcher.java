/*
 * Static hooks for metrics, by number or by code, and for purchases. Each writes one verbose line
 * under the library's tag.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSLog;

/**
 * Would hand metrics and purchases to a mobile-tracking SDK. The project holds none, so it only
 * logs them.
 */
public final class MRGSMobTrackingDispatcher {
    private MRGSMobTrackingDispatcher() {
    }

    public static void dispatchMetricEvent(int metricId, int value, int level, int objectId) {
        MRGSLog.v("MRGSMobTrackingDispatcher metric " + metricId + ": " + value + ", " + level + ", " + objectId);
    }

    public static void dispatchMetricEvent(String metricCode, int value, int level, int objectId) {
        MRGSLog.v("MRGSMobTrackingDispatcher metric " + metricCode + ": " + value + ", " + level + ", " + objectId);
    }

    public static void dispatchPurchase(String skuDetails, String purchaseData, String dataSignature) {
        // Only the SKU details reach the log; purchaseData and dataSignature are left out.
        MRGSLog.v("MRGSMobTrackingDispatcher purchase: " + skuDetails);
    }
}
