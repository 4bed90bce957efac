/*
 * Each request runs in a background task. The task builds a JSON body with projectId and the
 * request's fields, sends it through the static send, and turns the answer or any exception into a
 * ticket or an MRGSError. The outcome is then posted to the main looper, where MRGSMyGamesSupport
 * receives it through getInstance. UnreadMessagesRequest also uses send, so all these requests
 * share the same error rules.
 */
package games.my.mrgs.support.internal.api;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.MRGSHost;
import games.my.mrgs.support.MRGSMyGamesSupport;
import games.my.mrgs.support.MRGSMyGamesSupportTicket;
import games.my.mrgs.support.internal.common.MRGSSupportError;
import games.my.mrgs.utils.MRGSThreadUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the support requests to the server on a background thread, and hands each answer to
 * MRGSMyGamesSupport on the main thread.
 */
public final class MRGSSupportApiImpl implements MRGSSupportApi {
    private final String projectId;
    private final MRGSHost host;

    public MRGSSupportApiImpl(@NonNull String projectId, @NonNull MRGSHost host) {
        this.projectId = projectId;
        this.host = host;
    }

    /**
     * POSTs the action with its parameters.
     *
     * @return the server's answer
     * @throws IOException when the server can't be reached
     * @throws SupportException when the server answers an error, or no JSON
     */
    @NonNull
    public static JSONObject send(@NonNull MRGSHost host, @NonNull String action, @NonNull JSONObject params) throws IOException, SupportException {
        try {
            // params.put adds the action to the caller's own object before it is posted.
            final JSONObject response = new JSONObject(host.post(params.put("action", action).toString()));
            // Any answer with errorText counts as an error; a missing errorCode becomes the empty
            // string through optString.
            if (response.has("errorText")) {
                throw new SupportException(response.optString("errorCode"), response.getString("errorText"));
            }
            return response;
        } catch (JSONException e) {
            // A non-JSON answer lands here with a null code, so toError maps it to UNKNOWN_ERROR.
            throw new SupportException(null, e.getMessage());
        }
    }

    @Override
    public void deleteProfile(@NonNull final String userId, @NonNull final String openUDID) {
        MRGSThreadUtil.invokeInBackground(new Runnable() {
            @Override
            public void run() {
                // Exactly one of ticket and error ends up non-null: the ticket is assigned only
                // after send and getLong both succeed.
                MRGSMyGamesSupportTicket ticket = null;
                MRGSError error = null;
                try {
                    final JSONObject params = new JSONObject().put("projectId", projectId).put("userId", userId).put("openUDID", openUDID);
                    // An answer without a numeric ticketId throws JSONException, which the catch
                    // below maps to UNKNOWN_ERROR.
                    ticket = new MRGSMyGamesSupportTicket(send(host, "SupportDeleteProfile", params).getLong("ticketId"));
                } catch (Exception e) {
                    error = toError(e);
                }
                // Copied into finals so the main-thread runnable can capture them.
                final MRGSMyGamesSupportTicket finalTicket = ticket;
                final MRGSError finalError = error;
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MRGSMyGamesSupport.getInstance().onRequestAccountDeletion(finalTicket, finalError);
                    }
                });
            }
        });
    }

    @Override
    public void cancelProfileDeletion(@NonNull final String userId, final long ticketId) {
        MRGSThreadUtil.invokeInBackground(new Runnable() {
            @Override
            public void run() {
                MRGSError error = null;
                try {
                    final JSONObject params = new JSONObject().put("projectId", projectId).put("userId", userId).put("ticketId", ticketId);
                    send(host, "SupportCancelProfileDeletion", params);
                } catch (Exception e) {
                    error = toError(e);
                }
                final MRGSError finalError = error;
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // ticketId is passed back whatever the outcome, so the handler knows which
                        // cancellation finished.
                        MRGSMyGamesSupport.getInstance().onCancelAccountDeletion(ticketId, finalError);
                    }
                });
            }
        });
    }

    /**
     * NETWORK_ERROR when the server can't be reached, TICKET_NOT_FOUND when it knows no such
     * ticket, UNKNOWN_ERROR otherwise.
     */
    @NonNull
    private static MRGSError toError(@NonNull Exception e) {
        MRGSLog.error("MRGSSupportApi: " + e);
        if (e instanceof IOException) {
            return MRGSSupportError.newError(MRGSMyGamesSupport.NETWORK_ERROR, e.getMessage());
        }
        // For example, an answer {errorCode: TICKET_NOT_FOUND, errorText: ...} becomes a
        // SupportException with that code and is mapped here; any other code, or a null one, falls
        // through.
        if (e instanceof SupportException && "TICKET_NOT_FOUND".equals(((SupportException) e).errorCode)) {
            return MRGSSupportError.newError(MRGSMyGamesSupport.TICKET_NOT_FOUND, e.getMessage());
        }
        return MRGSSupportError.newError(MRGSMyGamesSupport.UNKNOWN_ERROR, e.getMessage());
    }

    /**
     * An error that the server answers, with its code.
     */
    public static final class SupportException extends Exception {
        /**
         * Null for a non-JSON answer, and empty when the server gives errorText without errorCode.
         */
        final String errorCode;

        SupportException(String errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }
    }
}
