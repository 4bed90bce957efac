/*
 * Wraps each event as a one-item metrics list in a POST map with action event_metrics_add, giving
 * {POST: {action, metrics: [event map]}}. It then queues that map with MRGSTransferManager, so
 * every call queues its own request.
 */
package games.my.mrgs.metrics;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.MRGSTransferManager;

/**
 * Hands each metric to the server as an "event_metrics_add" request.
 */
public final class MetricsCenter {
    private static final MetricsCenter INSTANCE = new MetricsCenter();

    private MetricsCenter() {
    }

    @NonNull
    public static MetricsCenter getInstance() {
        return INSTANCE;
    }

    public void addEvent(@NonNull MetricEvent event) {
        // The list shape also allows batches of several metrics.
        final MRGSList metrics = new MRGSList();
        metrics.add(event.toMap());

        final MRGSMap post = new MRGSMap();
        post.put("action", "event_metrics_add");
        post.put("metrics", metrics);

        final MRGSMap request = new MRGSMap();
        request.put("POST", post);
        MRGSTransferManager.addToSendingBuffer(request);
    }
}
