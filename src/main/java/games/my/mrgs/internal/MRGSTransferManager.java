/*
 * Queues request maps on one background thread and sends each in turn through MRGSHost,
 * serialising the "POST" map as JSON. Results go to delegates that the started MRGServiceImpl
 * registered per action string. With no started service or no matching delegate, the result is
 * dropped, and only a failed send is logged.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.utils.MRGSJson;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Sends requests to the server in the order they were added. A request is an MRGSMap whose "POST"
 * entry holds its parameters, "action" among them.
 */
public final class MRGSTransferManager {
    /**
     * A single thread makes sends strictly sequential, so a slow post holds back every request
     * queued after it.
     */
    private static final ExecutorService SENDING_BUFFER = Executors.newSingleThreadExecutor();

    private MRGSTransferManager() {
    }

    public static void addToSendingBuffer(@NonNull final MRGSMap request) {
        SENDING_BUFFER.execute(new Runnable() {
            @Override
            public void run() {
                send(request);
            }
        });
    }

    /**
     * A response goes to the delegate of its action, with the request as responseHeaders; a failure
     * goes to the delegate of the request's action.
     */
    private static void send(@NonNull MRGSMap request) {
        final MRGSMap post = (MRGSMap) request.get("POST");
        final String action = (String) post.get("action");
        final String response;
        try {
            // new JSONObject(post) turns the map's entries into JSON fields, and the host is read
            // again for each send.
            response = MRGSHost.fromSettings().post(new JSONObject(post).toString());
        } catch (IOException e) {
            MRGSLog.error("MRGSTransferManager: " + action + " failed, " + e);
            final MRGSTransferManagerDelegate delegate = delegate(action);
            if (delegate != null) {
                delegate.uploadFailed(request, e.toString(), null);
            }
            return;
        }

        final MRGSMap responseBody = MRGSJson.mapWithString(response);
        // Success is routed by the action in the reply body, not the one sent. A reply that isn't
        // a JSON map or lacks an action string reaches no delegate.
        final MRGSTransferManagerDelegate delegate = responseBody == null ? null : delegate(responseBody.valueForKey("action"));
        if (delegate != null) {
            delegate.uploadFinished(response, request);
        }
    }

    private static MRGSTransferManagerDelegate delegate(Object action) {
        final MRGServiceImpl service = MRGServiceImpl.getInstance();
        // A null or non-string action maps to no delegate rather than a failed cast.
        return service == null || !(action instanceof String) ? null : service.getTransferManagerDelegate((String) action);
    }

    public interface MRGSTransferManagerDelegate {
        void uploadFinished(String response, MRGSMap responseHeaders);

        void uploadFailed(MRGSMap request, String response, MRGSMap responseHeaders);
    }
}
