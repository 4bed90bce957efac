/*
 * Immutable holder of one ticket id; toString gives text like MRGSMyGamesSupportTicket{id=5} for
 * logs.
 */
package games.my.mrgs.support;

import androidx.annotation.NonNull;

/**
 * The support ticket that an account deletion request opens.
 */
public final class MRGSMyGamesSupportTicket {
    private final long id;

    public MRGSMyGamesSupportTicket(long id) {
        this.id = id;
    }

    /**
     * @return the id that cancelAccountDeletionRequest takes
     */
    public long getId() {
        return id;
    }

    @NonNull
    @Override
    public String toString() {
        return "MRGSMyGamesSupportTicket{id=" + id + '}';
    }
}
