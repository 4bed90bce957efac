/*
 * End-to-end tests of forwarding to AppsFlyer. Each test starts the library with or without
 * AppsFlyerParams, sends metrics, purchases or user ids, and checks the events and customer user
 * id that AppsFlyerLib records. Forwarding follows the requests asynchronously, so the tests wait
 * with await instead of checking at once.
 */
package games.my.mrgs.analytics.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import games.my.mrgs.MRGSExternalSDKParams.AppsFlyerParams;
import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGSPurchaseEvent;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.ServerTest;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MRGServiceImpl;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MRGSAnalyticsModuleTest extends ServerTest {
    /**
     * This is the same list that ServerTest clears before each test, so it holds only this test's
     * events.
     */
    private final List<AppsFlyerLib.Event> events = AppsFlyerLib.getInstance().getEvents();

    @Test
    public void metricFromTheServerIsForwardedWithXmlParams() throws Exception {
        // Starts without module params in code; the test still expects forwarding.
        startFromXml();
        MRGSMetrics.addMetric(42, 5, 1, 7);

        await(() -> events.size() == 1);
        // Metric 42 arrives as an event named 42, with value 5, level 1 and objectId 7 as strings.
        assertEquals("42", events.get(0).name);
        assertEquals("5", events.get(0).values.get("value"));
        assertEquals("1", events.get(0).values.get("level"));
        assertEquals("7", events.get(0).values.get("objectId"));
    }

    @Test
    public void negativeMetricIsNotForwarded() throws Exception {
        final AppsFlyerParams params = AppsFlyerParams.init("devKey");
        params.setForwardMetricsEnabled(true);
        start(params);
        // Metric -3 still reaches the server, as the count of 2 below shows, but it gives no
        // event.
        MRGSMetrics.addMetric(-3, 1, 0, 0);
        MRGSMetrics.addMetric(42, 5, 1, 7);

        await(() -> events.size() == 1);
        assertEquals("42", events.get(0).name);
        assertEquals(2, server.metrics().size());

        // A hand-built request with two metrics checks the batch path: APP_RUN must give no event,
        // and 43 must become the second one.
        final MRGSList batch = new MRGSList();
        batch.add(metric(MRGSMetrics.APP_RUN));
        batch.add(metric(43));
        final MRGSMap post = new MRGSMap();
        post.put("action", "event_metrics_add");
        post.put("metrics", batch);
        final MRGSMap request = new MRGSMap();
        request.put("POST", post);
        MRGSTransferManager.addToSendingBuffer(request);
        await(() -> events.size() == 2);
        assertEquals("43", events.get(1).name);
    }

    private static MRGSMap metric(int metricId) {
        final MRGSMap metric = new MRGSMap();
        metric.put("metricId", metricId);
        return metric;
    }

    @Test
    public void withoutParamsNothingIsForwarded() throws Exception {
        // Null params mean no analytics module is created at all.
        start(null);
        for (MRGSLifecycleModule module : MRGServiceImpl.getInstance().getModules()) {
            assertFalse(module instanceof MRGSAnalyticsModule);
        }
        server.acceptPurchases();
        MRGSMetrics.addMetric(42);
        MRGSMetrics.addPurchase(new MRGSPurchaseEvent.GooglePurchaseEvent(SKU, "data", "signature"));
        // Requests are sent in order, so once the last one arrives the earlier answers are handled.
        MRGSMetrics.addMetric(43);

        // Two metrics, 42 and 43, reach the server; with no module, no event appears.
        await(() -> server.metrics().size() == 2);
        assertTrue(events.isEmpty());
    }

    @Test
    public void onlyConfirmedPurchaseIsForwarded() throws Exception {
        final AppsFlyerParams params = AppsFlyerParams.init("devKey");
        params.setForwardMetricsEnabled(true);
        start(params);
        // Sent before acceptPurchases, so the purchase is not confirmed and gives no event.
        MRGSMetrics.addPurchase(new MRGSPurchaseEvent.GooglePurchaseEvent(SKU, "unpaid", "signature"));
        // Requests are sent in order, so once the metric is forwarded the unpaid check is handled.
        MRGSMetrics.addMetric(1);
        await(() -> events.size() == 1);
        assertEquals("1", events.get(0).name);

        server.acceptPurchases();
        MRGSMetrics.addPurchase(new MRGSPurchaseEvent.GooglePurchaseEvent(SKU, "paid", "signature"));

        // The confirmed purchase gives af_purchase. Its 990000 price micros divided by 1,000,000
        // is revenue 0.99, and the currency USD and content id gems come from the SKU.
        await(() -> events.size() == 2);
        assertEquals("af_purchase", events.get(1).name);
        assertEquals("0.99", events.get(1).values.get("af_revenue"));
        assertEquals("USD", events.get(1).values.get("af_currency"));
        assertEquals("gems", events.get(1).values.get("af_content_id"));
    }

    @Test
    public void userIdIsForwardedOnlyWhenEnabled() {
        final AppsFlyerParams params = AppsFlyerParams.init("devKey");
        start(params);
        MRGSUsers.getInstance().setUserId("first");
        // Without setForwardUserIdEnabled, the user id is not passed on.
        assertNull(AppsFlyerLib.getInstance().getCustomerUserId());

        // The same params object is changed and the library is started again, so the second start
        // sees forwarding turned on.
        params.setForwardUserIdEnabled(true);
        start(params);
        MRGSUsers.getInstance().setUserId("second");
        assertEquals("second", AppsFlyerLib.getInstance().getCustomerUserId());
    }

    @Test
    public void startWaitsForTheCustomerUserId() {
        final AppsFlyerParams params = AppsFlyerParams.init("devKey");
        params.setForwardUserIdEnabled(true);
        params.setWaitForCustomerUserIdEnabled(true);
        start(params);
        // Setting up an activity drives the lifecycle callbacks; AppsFlyer still must not start
        // until a user id exists.
        Robolectric.buildActivity(Activity.class).setup();
        assertFalse(AppsFlyerLib.getInstance().isStarted());

        MRGSUsers.getInstance().setUserId("user");
        // Setting the user id is what starts AppsFlyer.
        assertTrue(AppsFlyerLib.getInstance().isStarted());
    }

    /**
     * Product details for the purchases: productId gems, price 990000 micros, currency USD.
     */
    private static final String SKU = "{\"productId\":\"gems\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}";

    private static MRGServiceParams options() {
        return MRGServiceParams.init("testAppId", "testAppSecret", MRGSPlatform.ANDROID);
    }

    private void start(AppsFlyerParams params) {
        // Null params give a null module list rather than an empty one.
        MRGService.service(context, options(), params == null ? null : Collections.<MRGSModuleParams>singletonList(params));
    }
}
