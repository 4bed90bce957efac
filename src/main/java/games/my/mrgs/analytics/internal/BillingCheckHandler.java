/*
 * Delegate for confirmed purchase checks. It parses the server's reply, takes the original request
 * passed back as responseHeaders, and turns the stored SKU details JSON into an af_purchase event.
 */
package games.my.mrgs.analytics.internal;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.MRGSAppsFlyer;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.utils.MRGSJson;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends AppsFlyer's purchase event for each purchase that the server confirms.
 */
final class BillingCheckHandler implements MRGSTransferManager.MRGSTransferManagerDelegate {

    @Override
    public void uploadFinished(String response, MRGSMap responseHeaders) {
        final MRGSMap responseBody = MRGSJson.mapWithString(response);
        // A response with an errorText is a purchase that the server did not confirm.
        if (responseBody == null || responseBody.valueForKey("errorText") != null || responseHeaders == null) {
            return;
        }
        // responseHeaders is the request map MRGSTransferManager sent, so its "POST" entry still
        // holds the skuDetails string.
        final MRGSMap request = (MRGSMap) responseHeaders.get("POST");
        final MRGSAppsFlyer appsFlyer = MRGSAnalytics.getInstance().getAppsFlyer();
        // No event is sent when analytics has no AppsFlyer wrapper, as after a start without
        // AppsFlyer params.
        if (request == null || appsFlyer == null) {
            return;
        }
        try {
            final JSONObject skuDetails = new JSONObject((String) request.get("skuDetails"));
            final Map<String, String> params = new HashMap<>();
            // price_amount_micros counts millionths of the unit, and scale 6 puts the point back:
            // 4990000 becomes 4.990000, stripped to 4.99. toPlainString keeps 50000000 as 50
            // rather than 5E+1.
            params.put("af_revenue", BigDecimal.valueOf(skuDetails.getLong("price_amount_micros"), 6).stripTrailingZeros().toPlainString());
            params.put("af_currency", skuDetails.getString("price_currency_code"));
            params.put("af_content_id", skuDetails.getString("productId"));
            appsFlyer.sendEvent("af_purchase", params);
        } catch (JSONException | RuntimeException e) {
            MRGSLog.error("BillingCheckHandler: can't read the SKU details, " + e);
        }
    }

    @Override
    public void uploadFailed(MRGSMap request, String response, MRGSMap responseHeaders) {
    }
}
