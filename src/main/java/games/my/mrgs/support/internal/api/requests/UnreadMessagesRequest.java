/*
 * Holds a project id and a user id until enqueue, which sends a SupportUnreadMessages action
 * through MRGSSupportApiImpl.send and reports through the Callback. For example, the answer
 * {unread: 3, hasUser: true} gives UnreadMessages(3, true).
 */
package games.my.mrgs.support.internal.api.requests;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.MRGSHost;
import games.my.mrgs.support.internal.api.Callback;
import games.my.mrgs.support.internal.api.MRGSSupportApiImpl;
import games.my.mrgs.support.internal.api.Response;
import games.my.mrgs.support.internal.api.data.UnreadMessages;
import games.my.mrgs.utils.MRGSThreadUtil;

import org.json.JSONObject;

/**
 * Asks the server how many unread support messages a user has.
 */
public final class UnreadMessagesRequest {
    private final String projectId;
    private final String userId;

    private UnreadMessagesRequest(String projectId, String userId) {
        this.projectId = projectId;
        this.userId = userId;
    }

    @NonNull
    public static UnreadMessagesRequest newRequest(@NonNull String projectId, @NonNull String userId) {
        return new UnreadMessagesRequest(projectId, userId);
    }

    /**
     * Sends the request on a background thread and answers there.
     */
    public void enqueue(@NonNull final Callback<UnreadMessages> callback) {
        MRGSThreadUtil.invokeInBackground(new Runnable() {
            @Override
            public void run() {
                final UnreadMessages messages;
                try {
                    final JSONObject params = new JSONObject().put("projectId", projectId).put("userId", userId);
                    // The host is read from settings when the task runs, not when the request is
                    // made.
                    final JSONObject response = MRGSSupportApiImpl.send(MRGSHost.fromSettings(), "SupportUnreadMessages", params);
                    // A missing or mistyped unread or hasUser throws JSONException, which goes to
                    // onFailure.
                    messages = new UnreadMessages(response.getInt("unread"), response.getBoolean("hasUser"));
                } catch (Exception e) {
                    callback.onFailure(e);
                    // Returning here keeps the callback to exactly one call.
                    return;
                }
                // This call is outside the try, so an exception thrown by onResponse is not turned
                // into onFailure.
                callback.onResponse(new Response<>(messages));
            }
        });
    }
}
