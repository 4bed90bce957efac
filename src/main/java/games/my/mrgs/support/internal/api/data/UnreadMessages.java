/*
 * Immutable answer of the unread-messages request: the unread count and the hasUser flag, both
 * read by UnreadMessagesRequest from the server's JSON.
 */
package games.my.mrgs.support.internal.api.data;

import androidx.annotation.NonNull;

public final class UnreadMessages {
    public final int unread;
    /**
     * Whether the user was ever known to the support server.
     */
    public final boolean hasUser;

    public UnreadMessages(int unread, boolean hasUser) {
        this.unread = unread;
        this.hasUser = hasUser;
    }

    @NonNull
    @Override
    public String toString() {
        return "UnreadMessages{unread=" + unread + ", hasUser=" + hasUser + '}';
    }
}
