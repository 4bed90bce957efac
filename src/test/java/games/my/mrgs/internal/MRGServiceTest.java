package games.my.mrgs.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;

import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGSPurchaseEvent;
import games.my.mrgs.ServerTest;
import games.my.mrgs.internal.integration.CoreDiagnostic;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.internal.lifecycle.ActivityLifecycleWatcher;
import games.my.mrgs.internal.lifecycle.LifecycleWatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MRGServiceTest extends ServerTest {

    @Test
    public void metricsReachTheServer() throws Exception {
        startFromXml();
        MRGSMetrics.addMetric(7, 3, 2, 1);
        MRGSMetrics.addMetric("code", 4, 5, 6);

        // Metrics are sent asynchronously, so the test polls until both have arrived and then
        // takes a copy of the list.
        await(() -> server.metrics().size() == 2);
        final List<JSONObject> metrics = server.metrics();
        // The order of the arguments to addMetric is id, value, level, objectId: addMetric(7, 3,
        // 2, 1) arrives as metricId 7, value 3, level 2, objectId 1.
        assertEquals(Arrays.<Object>asList(7, 3, 2, 1), values(metrics.get(0), "metricId"));
        assertEquals(Arrays.<Object>asList("code", 4, 5, 6), values(metrics.get(1), "metricCode"));
    }

    @Test
    public void purchaseIsCheckedByTheServerAndCounted() throws Exception {
        startFromXml();
        // The count is read before the purchase because the test compares a difference, so
        // purchases from earlier tests in the same process do not matter.
        final CoreDiagnostic diagnostic = MRGSIntegrationCheck.getDiagnosticInfo(CoreDiagnostic.class);
        final int purchases = diagnostic.getPurchases();
        MRGSMetrics.addPurchase(new MRGSPurchaseEvent.GooglePurchaseEvent("{}", "data", "signature"));

        await(() -> server.requests("BankCheckReceipt").size() == 1);
        assertEquals("data", server.requests("BankCheckReceipt").get(0).getString("purchaseData"));
        assertEquals(purchases + 1, diagnostic.getPurchases());
    }

    @Test
    public void startBeforeTheListenerIsReplayedOnce() {
        final ActivityLifecycleWatcher watcher = new ActivityLifecycleWatcher();
        // The watcher is registered before the Activity starts, so it has already seen that start
        // when the listeners are set.
        watcher.registerActivityLifecycle((Application) context);
        Robolectric.buildActivity(Activity.class).setup();
        final List<Activity> first = new ArrayList<>();
        final List<Activity> second = new ArrayList<>();

        watcher.setOnLifecycleListener(listener(first));
        watcher.setOnLifecycleListener(listener(second));

        // The start that happened before any listener was set reaches only the first listener; the
        // replacement listener gets no replay.
        assertEquals(1, first.size());
        assertEquals(0, second.size());
    }

    @Test
    public void activityStartReachesStartedModules() {
        startFromXml();
        Robolectric.buildActivity(Activity.class).setup();

        assertTrue(AppsFlyerLib.getInstance().isStarted());
    }

    /**
     * Records only starts; stops are ignored because no test here checks them.
     */
    private static LifecycleWatcher.OnLifecycleListener listener(final List<Activity> started) {
        return new LifecycleWatcher.OnLifecycleListener() {
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                started.add(activity);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }
        };
    }

    private static List<Object> values(JSONObject metric, String idKey) throws Exception {
        return Arrays.asList(metric.get(idKey), metric.get("value"), metric.get("level"), metric.get("objectId"));
    }
}
