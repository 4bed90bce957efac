/*
 * Client-side entry point for the MyGames support service. It holds per-app settings (credentials,
 * custom user id, support branch, widget theme), checks unread support messages on a background
 * thread and delivers the count on the main thread, and sends account deletion and cancellation
 * requests through MRGSSupportApi. Deletion and cancellation requests are coalesced: the first
 * caller triggers the API call, later callers queue behind it, and the matching
 * onRequestAccountDeletion or onCancelAccountDeletion call flushes every queued callback on the UI
 * thread. checkTickets caches whether the last checked user exists in support so repeat checks can
 * skip the network.
 */
package games.my.mrgs.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSApplication;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.internal.MRGSHost;
import games.my.mrgs.support.internal.api.Callback;
import games.my.mrgs.support.internal.api.MRGSSupportApi;
import games.my.mrgs.support.internal.api.MRGSSupportApiImpl;
import games.my.mrgs.support.internal.api.Response;
import games.my.mrgs.support.internal.api.data.UnreadMessages;
import games.my.mrgs.support.internal.api.requests.UnreadMessagesRequest;
import games.my.mrgs.support.internal.common.MRGSSupportError;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.MRGSThreadUtil;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MRGSMyGamesSupport {
    private static final String TAG = MRGSMyGamesSupport.class.getSimpleName();

    /**
     * Codes placed into MRGSError objects handed to callbacks; this one is used by checkTickets,
     * requestAccountDeletion and cancelAccountDeletionRequest when no user id is available.
     */
    public static final int ERROR_USER_NOT_SET = 1010;

    /**
     * Used by checkTickets when getProjectId returns an empty value.
     */
    public static final int ERROR_PROJECT_ID_INVALID = 1011;

    public static final int UNKNOWN_ERROR           = 1020;

    /**
     * INVALID_PARAMS is returned by cancelAccountDeletionRequest for a ticketId of zero or below.
     */
    public static final int INVALID_PARAMS          = 1021;
    public static final int NETWORK_ERROR           = 1022;

    public static final int TICKET_NOT_FOUND        = 1023;

    /**
     * Static, so one listener serves every caller; only the one-argument checkTickets notifies it,
     * and a new call to setTicketListener replaces the previous one.
     */
    private static TicketListener mListener;

    private final @NonNull MRGSSupportApi api;

    /**
     * Credentials are kept in insertion order and duplicates are not filtered; getAuthentications
     * hands out a copy of this list.
     */
    private final List<Credential> credentials = new ArrayList<>();

    /**
     * Starts true so the first check for any user always goes to the server; it is then set from
     * the server's hasUser answer and set back to true by setUserHasInSupport.
     */
    private volatile boolean hasUserInSupport = true;
    /**
     * Paired with hasUserInSupport: the network skip in checkTickets applies only when the checked
     * user id equals this one.
     */
    private volatile String lastCheckTicketsForUser = null;

    /**
     * When non-empty, checkTickets uses this id instead of the current MRGSUsers id.
     */
    private String customUserId;

    private WidgetTheme widgetTheme = WidgetTheme.LIGHT;

    /**
     * Callbacks waiting on the single in-flight deletion request; a non-empty list means a request
     * is already pending. Access is guarded by synchronizing on the list itself.
     */
    private final List<BiConsumer<MRGSMyGamesSupportTicket, MRGSError>> deleteProfileCallbacks = new ArrayList<>();
    /**
     * Pending cancellation callbacks per ticket id, guarded by synchronizing on the map; lists
     * stay in the map after being emptied, and an empty list means no request is in flight for
     * that ticket.
     */
    private final Map<Long, List<Consumer<MRGSError>>> cancelProfileDeletionCallbacks = new HashMap<Long, List<Consumer<MRGSError>>>();

    private String supportBranch = "";

    /**
     * Check if User have the MyGamesSupport tickets.
     *
     * @param context Context used to perform callback on main thread.
     */
    public static void checkTickets(Context context) {
        // Errors are dropped here; only a successful check reaches the listener, e.g. unreadCnt 3
        // gives true and 0 gives false.
        checkTickets(context, new TicketCallback() {
            @Override
            public void onTickets(int unreadCnt, MRGSError error) {
                if (error == null) {
                    invokeListener(context, unreadCnt > 0);
                }
            }
        });
    }

    /**
     * Check if the User has MyGamesSupport tickets after a delay time.
     *
     * @param context Context used to perform callback on main thread.
     * @param delayTime delay time.
     */
    public static void checkTicketsWithDelay(final Context context, int delayTime) {
        // delayTime is in milliseconds as postDelayed expects; the delayed runnable runs on the
        // main looper, and checkTickets then moves the actual work to a background thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                checkTickets(context);
            }
        }, delayTime);
    }

    public static @NonNull MRGSMyGamesSupport getInstance() {
        return MRGSMyGamesSupportModule.getInstance();
    }

    /**
     * Set listener for receiving MRGSMyGames support check response.
     *
     * @param listener Listener that will be called with checked response.
     */
    public static void setTicketListener(TicketListener listener) {
        mListener = listener;
    }

    private static void invokeCallback(final Context context,
                                        final int countNewTickets,
                                        final MRGSError error,
                                        final @NonNull TicketCallback callback) {
        // With a null context the callback is never invoked and nothing is logged.
        if (context != null) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onTickets(countNewTickets, error);
                }
            });
        }
    }

    private static void invokeListener(final Context context, final boolean hasNotices) {
        // The null check runs on the calling thread; the posted runnable reads mListener again
        // when it runs on the main thread.
        if (mListener == null) {
            return;
        }

        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onTicketResponse(hasNotices);
            }
        });
    }

    MRGSMyGamesSupport(@NonNull String projectId, @NonNull MRGSHost host) {
        this.api = new MRGSSupportApiImpl(projectId, host);
    }

    /**
     * @param credential social network credential
     */
    public void addAuthentication(@NonNull Credential credential) {
        credentials.add(credential);
    }

    /**
     * Cancellation of account deletion request.
     * @param ticketId MRGSMyGamesSupport ticket id.
     * @param callback callback with error object or null.
     */
    public void cancelAccountDeletionRequest(long ticketId, @NonNull Consumer<MRGSError> callback) {
        MRGSLog.function();
        String userId = MRGSUsers.getInstance().getCurrentUserId();
        if (MRGSStringUtils.isEmpty(userId)) {
            callback.accept(new MRGSError(ERROR_USER_NOT_SET, "User wasn't set."));
            return;
        }
        // The user is validated before the ticket id, so a missing user wins over a bad ticketId.
        if (ticketId <= 0) {
            callback.accept(new MRGSError(INVALID_PARAMS, "ticketId cannot be zero or negative."));
            return;
        }

        synchronized (cancelProfileDeletionCallbacks) {
            List<Consumer<MRGSError>> callbacks = cancelProfileDeletionCallbacks.get(ticketId);
            if (callbacks == null) {
                callbacks = new ArrayList<Consumer<MRGSError>>();
                cancelProfileDeletionCallbacks.put(ticketId, callbacks);
            }

            // Only the first caller for a ticket starts the API call; e.g. two calls for ticket 42
            // before a reply produce one cancelProfileDeletion request, and both callbacks receive
            // the same error or null.
            if (callbacks.isEmpty()) {
                callbacks.add(callback);
                api.cancelProfileDeletion(userId, ticketId);
            } else {
                callbacks.add(callback);
            }
        }
    }

    public @NonNull List<Credential> getAuthentications() {
        // Returns a copy so callers cannot modify the stored credentials.
        return new ArrayList<>(credentials);
    }

    public String getCustomUserId() {
        return customUserId;
    }

    public @NonNull String getProjectId() {
        // The project id is read from the application's app id on each call, not from the
        // projectId passed to the constructor.
        return MRGSApplication.getInstance().getAppId();
    }

    public @NonNull String getSupportBranch() {
        return supportBranch;
    }

    public @NonNull WidgetTheme getWidgetTheme() {
        return widgetTheme;
    }

    /**
     * Called when request is received.
     * See {@link MRGSMyGamesSupport#cancelAccountDeletionRequest(long, Consumer)}
     * @param ticketId MRGSMyGames ticket id.
     * @param error if request is not successful.
     */
    public void onCancelAccountDeletion(long ticketId, final MRGSError error) {
        // The callbacks are copied and the list is cleared under the lock, so a cancellation
        // requested from inside a callback starts a fresh API call; the callbacks themselves run
        // from the copy on the UI thread.
        synchronized (cancelProfileDeletionCallbacks) {
            final List<Consumer<MRGSError>> callbacks = cancelProfileDeletionCallbacks.get(ticketId);
            // If nothing is pending for this ticket, the result is dropped.
            if (callbacks != null && callbacks.isEmpty() == false) {
                final List<Consumer<MRGSError>> copy = new ArrayList<>(callbacks);
                callbacks.clear();
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    public void run() {
                        for (Consumer<MRGSError> callback : copy) callback.accept(error);
                    }
                });
            }
        }
    }

    /**
     * Called when profile deletion request is received.
     * See {@link MRGSMyGamesSupport#requestAccountDeletion(BiConsumer)}
     *
     * @param ticket MRGSMyGamesSupport ticket of the deletion request.
     * @param error if request is not successful
     */
    public void onRequestAccountDeletion(final MRGSMyGamesSupportTicket ticket, final MRGSError error) {
        synchronized (deleteProfileCallbacks) {
            // Same copy-then-clear pattern as onCancelAccountDeletion; the runnable is posted even
            // when no callbacks were queued.
            final List<BiConsumer<MRGSMyGamesSupportTicket, MRGSError>> copy = new ArrayList<BiConsumer<MRGSMyGamesSupportTicket, MRGSError>>(deleteProfileCallbacks);
            deleteProfileCallbacks.clear();

            MRGSThreadUtil.invokeInUiThread(new Runnable() {
                public void run() {
                    for (BiConsumer<MRGSMyGamesSupportTicket, MRGSError> callback : copy) {
                        callback.accept(ticket, error);
                    }
                }
            });
        }
    }

    /**
     * Account deletion request.
     * @param callback callback with MRGSMyGamesSupportTicket if request is successful,
     *                 or null and error object when error occurred.
     */
    public void requestAccountDeletion(@NonNull final BiConsumer<MRGSMyGamesSupportTicket, MRGSError> callback) {
        MRGSLog.function();
        final String userId = MRGSUsers.getInstance().getCurrentUserId();
        // Without a current user the callback gets a null ticket and ERROR_USER_NOT_SET
        // immediately, and no device id is fetched.
        if (MRGSStringUtils.isEmpty(userId)) {
            callback.accept(null, new MRGSError(ERROR_USER_NOT_SET, "User wasn't set."));
            return;
        }

        // Deletion needs the device OpenUDID, which arrives asynchronously; queueing and the API
        // call happen in the private overload once it is available.
        MRGSDevice.getInstance().getOpenUDID(new MRGSDevice.CallbackOpenUDID() {
            public void result(String openUDID) {
                requestAccountDeletion(userId, openUDID, callback);
            }
        });
    }

    public void setCustomUserId(String userId) {
        customUserId = userId;
    }

    /**
     * @param branch the support branch value
     */
    public void setSupportBranch(@NonNull String branch) {
        supportBranch = branch;
    }

    /** Marks the user as present in MyGames Support, so checkTickets queries the server again. */
    public void setUserHasInSupport() {
        hasUserInSupport = true;
    }

    public void setWidgetTheme(@NonNull WidgetTheme theme) {
        widgetTheme = theme;
    }

    public static void checkTickets(final Context context, final TicketCallback callback) {
        MRGSLog.function();
        // A null callback is only logged; no background work is started.
        if (callback == null) {
            MRGSLog.error("MRGSMyGamesSupport checkTickets, callback cannot be null.");
            return;
        }

        // Every check and network call runs off the calling thread, and every outcome, success or
        // error, reaches the caller through invokeCallback on the main looper.
        MRGSThreadUtil.invokeInBackground(new Runnable() {
            public void run() {
                MRGSMyGamesSupport support = MRGSMyGamesSupport.getInstance();
                // A missing module is reported with code -1 and a count of 0.
                if (MRGSMyGamesSupportModule.isInitialized() == false || support == null) {
                    String error = "MRGSMyGamesSupport checkTickets called but MRGSMyGamesSupportModule not initialized";
                    MRGSLog.error(error);
                    final MRGSError mrgsError = MRGSSupportError.newError(-1, error);
                    invokeCallback(context, 0, mrgsError, callback);
                    return;
                }

                String projectId = support.getProjectId();
                if (MRGSStringUtils.isEmpty(projectId)) {
                    String error = "MRGSMyGamesSupport checkTickets called but projectId was not set";
                    MRGSLog.error(error);
                    final MRGSError mrgsError = MRGSSupportError.newError(ERROR_PROJECT_ID_INVALID, error);
                    invokeCallback(context, 0, mrgsError, callback);
                    return;
                }

                String userId;
                // A non-empty custom user id takes priority over the logged-in user.
                if (MRGSStringUtils.isNotEmpty(support.getCustomUserId())) {
                    userId = support.getCustomUserId();
                } else {
                    userId = MRGSUsers.getInstance().getCurrentUserId();
                }

                if (MRGSStringUtils.isEmpty(userId)) {
                    MRGSMetrics.addMetric(-18, 0, 0, 3);
                    String error = "MRGSMyGamesSupport checkTickets called but user not set";
                    MRGSLog.error(error);
                    final MRGSError mrgsError = MRGSSupportError.newError(ERROR_USER_NOT_SET, error);
                    invokeCallback(context, 0, mrgsError, callback);
                    return;
                }

                // Network skip: if the server said "u1" has no support account, a later check for
                // "u1" returns 0 with no error and no request, while a check for "u2" still
                // queries the server.
                if (!support.hasUserInSupport && userId.equals(support.lastCheckTicketsForUser)) {
                    MRGSLog.d(TAG + " return unread messages 0 because there is no current user in MyGames Support");
                    invokeCallback(context, 0, null, callback);
                    return;
                }

                // Copied into a final local so the anonymous Callback can capture it.
                final String finalUserId = userId;
                UnreadMessagesRequest
                    .newRequest(projectId, finalUserId)
                    .enqueue(new Callback<UnreadMessages>() {
                        @Override
                        public void onFailure(@NonNull Throwable t) {
                            // On a network failure the count is 0, the code is -1, and the cached
                            // user state is left unchanged.
                            String error = "Fail to check user tickets in MyGamesSupport: " + t.getMessage();
                            MRGSLog.error(error);
                            final MRGSError mrgsError = MRGSSupportError.newError(-1, error);
                            invokeCallback(context, 0, mrgsError, callback);
                        }

                        @Override
                        public void onResponse(@NonNull Response<UnreadMessages> response) {
                            MRGSLog.d(TAG + " unread messages response: " + response);
                            UnreadMessages unreadMessages = response.getData();
                            int countUnread = 0;
                            // When the response carries no data the count stays 0 and the cache is
                            // not updated.
                            if (unreadMessages != null) {
                                countUnread = unreadMessages.unread;
                                // Written from the network callback; the volatile fields make
                                // these values visible to later background checks.
                                support.hasUserInSupport = unreadMessages.hasUser;
                                support.lastCheckTicketsForUser = finalUserId;
                            }
                            invokeCallback(context, countUnread, null, callback);
                        }
                    });
            }
        });
    }

    private void requestAccountDeletion(@NonNull String userId, @NonNull String openUDID, @NonNull BiConsumer<MRGSMyGamesSupportTicket, MRGSError> callback) {
        synchronized (deleteProfileCallbacks) {
            // Coalesces concurrent deletion requests: with two calls before a reply, only the
            // first sends deleteProfile, and both callbacks later get the same ticket and error
            // from onRequestAccountDeletion.
            if (deleteProfileCallbacks.isEmpty()) {
                deleteProfileCallbacks.add(callback);
                api.deleteProfile(userId, openUDID);
            } else {
                deleteProfileCallbacks.add(callback);
            }
        }
    }

    public interface TicketListener {
        void onTicketResponse(boolean hasNotices);
    }

    public interface TicketCallback {
        void onTickets(int unreadCnt, MRGSError error);
    }

    public enum WidgetTheme {
        /**
         * themeName holds the string value associated with each theme.
         */
        LIGHT("light-default"),
        DARK("dark-default"),
        DARK_ORANGE("dark-orange"),
        SYSTEM("");

        public final String themeName;

        WidgetTheme(@NonNull String themeName) {
            this.themeName = themeName;
        }
    }

    /**
     * Social network and token for user identification.
     */
    public static final class Credential implements Parcelable {
        @NonNull
        public final SocialNetwork socialNetwork;

        @NonNull
        public final String token;

        public enum SocialNetwork {
            FACEBOOK("fb"),
            MY_GAMES("mygames");

            /**
             * Short code written as the "network" value by toMRGSMap.
             */
            final String shortName;

            SocialNetwork(@NonNull String shortName) {
                this.shortName = shortName;
            }
        }

        public Credential(@NonNull SocialNetwork socialNetwork, @NonNull String token) {
            this.socialNetwork = socialNetwork;
            this.token = token;
        }

        /**
         * Two credentials are equal when they have the same network and an equal token.
         */
        public boolean equals(Object o) {
            if (this == o) return true;
            if (null == o || getClass() != o.getClass()) return false;

            Credential that = (Credential) o;

            if (this.socialNetwork != that.socialNetwork) return false;
            return this.token.equals(that.token);
        }

        /**
         * Built from the same two fields as equals, so equal credentials hash alike.
         */
        public int hashCode() {
            int result = socialNetwork.hashCode();
            result = 31 * result + token.hashCode();
            return result;
        }

        @NonNull
        public MRGSMap toMRGSMap() {
            MRGSMap map = new MRGSMap();
            map.put(J_NETWORK, socialNetwork.shortName);
            map.put(J_TOKEN, token);
            return map;
        }

        private static final String J_NETWORK = "network";
        private static final String J_TOKEN = "token";

        /**
         * Reads the enum ordinal and then the token, mirroring writeToParcel; the read order must
         * match the write order, and decoding depends on the enum's declaration order.
         */
        protected Credential(Parcel in) {
            this.socialNetwork = SocialNetwork.values()[in.readInt()];
            this.token = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The network is stored by ordinal, so reordering SocialNetwork constants changes
            // which value a parcel decodes to.
            dest.writeInt(this.socialNetwork.ordinal());
            dest.writeString(this.token);
        }

        /**
         * Required by Parcelable for rebuilding instances; it delegates to the protected Parcel
         * constructor.
         */
        public static final Parcelable.Creator<Credential> CREATOR = new Parcelable.Creator<Credential>() {
            @Override
            public Credential createFromParcel(Parcel source) {
                return new Credential(source);
            }

            @Override
            public Credential[] newArray(int size) {
                return new Credential[size];
            }
        };
    }
}
