package games.my.mrgs.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.ServerTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

public class MRGSMyGamesSupportTest extends ServerTest {
    private final List<MRGSMyGamesSupportTicket> tickets = new ArrayList<>();
    private final List<MRGSError> errors = new ArrayList<>();
    private final List<Integer> unread = new ArrayList<>();

    @Before
    public void startWithUser() {
        // Runs before every test; the user is set because the support calls report
        // ERROR_USER_NOT_SET without one.
        startFromXml();
        MRGSUsers.getInstance().setUserId("user");
    }

    @Test
    public void deletionRequestOpensAnUnreadTicket() throws Exception {
        final List<Boolean> notices = new ArrayList<>();
        MRGSMyGamesSupport.setTicketListener(notices::add);

        requestTicket();
        // The callback records -1 on an error so that a failure cannot look like a valid count.
        MRGSMyGamesSupport.checkTickets(context, (count, error) -> unread.add(error == null ? count : -1));
        MRGSMyGamesSupport.checkTickets(context);

        await(() -> unread.size() == 1 && notices.size() == 1);
        assertEquals(1, (int) unread.get(0));
        assertTrue(notices.get(0));
    }

    @Test
    public void cancelAnswersByTicket() throws Exception {
        final long ticketId = requestTicket().getId();
        final MRGSMyGamesSupport support = MRGSMyGamesSupport.getInstance();
        support.cancelAccountDeletionRequest(ticketId, errors::add);
        await(() -> errors.size() == 1);
        support.cancelAccountDeletionRequest(ticketId + 1, errors::add);
        await(() -> errors.size() == 2);
        // Nothing awaits this call, so an id of 0 must be rejected with INVALID_PARAMS within the
        // call itself.
        support.cancelAccountDeletionRequest(0, errors::add);

        assertNull(errors.get(0));
        assertEquals(MRGSMyGamesSupport.TICKET_NOT_FOUND, errors.get(1).getCode());
        assertEquals(MRGSMyGamesSupport.INVALID_PARAMS, errors.get(2).getCode());
    }

    @Test
    public void withoutUserNothingIsSent() {
        // Without a user both calls fail within the call, with no await, so nothing reaches the
        // server.
        MRGSUsers.getInstance().setUserId(null);
        MRGSMyGamesSupport.getInstance().requestAccountDeletion((ticket, error) -> errors.add(error));
        MRGSMyGamesSupport.getInstance().cancelAccountDeletionRequest(1, errors::add);

        assertEquals(MRGSMyGamesSupport.ERROR_USER_NOT_SET, errors.get(0).getCode());
        assertEquals(MRGSMyGamesSupport.ERROR_USER_NOT_SET, errors.get(1).getCode());
    }

    @Test
    public void unreachableServerIsANetworkError() throws Exception {
        // The server is stopped before the request, so the connection fails and the callback gets
        // NETWORK_ERROR.
        server.stop();
        MRGSMyGamesSupport.getInstance().requestAccountDeletion((ticket, error) -> errors.add(error));

        await(() -> errors.size() == 1);
        assertEquals(MRGSMyGamesSupport.NETWORK_ERROR, errors.get(0).getCode());
    }

    @Test
    public void cancelsInFlightShareOneRequest() throws Exception {
        final long ticketId = requestTicket().getId();
        MRGSMyGamesSupport.getInstance().cancelAccountDeletionRequest(ticketId, errors::add);
        // The second cancel is made while the first is still running; both succeed and the server
        // sees one request. A second request of its own would have got TICKET_NOT_FOUND, since the
        // first request already removed the ticket.
        MRGSMyGamesSupport.getInstance().cancelAccountDeletionRequest(ticketId, errors::add);

        await(() -> errors.size() == 2);
        assertNull(errors.get(0));
        assertNull(errors.get(1));
        assertEquals(1, server.requests("SupportCancelProfileDeletion").size());
    }

    @Test
    public void delayedCheckRunsOnceTheDelayHasPassed() throws Exception {
        final List<Boolean> notices = new ArrayList<>();
        MRGSMyGamesSupport.setTicketListener(notices::add);
        MRGSMyGamesSupport.checkTicketsWithDelay(context, 5000);
        // Advances the main looper's clock by 4900 ms of the 5000 ms delay, so no
        // SupportUnreadMessages request has been sent yet.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(0, server.requests("SupportUnreadMessages").size());

        // The further 100 ms brings the total to exactly 5000 ms, so the delayed check runs and
        // sends one request.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> notices.size() == 1);
        assertEquals(1, server.requests("SupportUnreadMessages").size());
    }

    @Test
    public void userUnknownToSupportIsNotCheckedAgain() throws Exception {
        MRGSMyGamesSupport.checkTickets(context, (count, error) -> unread.add(error == null ? count : -1));
        await(() -> unread.size() == 1);
        MRGSMyGamesSupport.checkTickets(context, (count, error) -> unread.add(error == null ? count : -1));
        await(() -> unread.size() == 2);

        assertEquals("[0, 0]", unread.toString());
        // Both callbacks got 0 but only one request was sent, so the second check was answered
        // without asking the server.
        assertEquals(1, server.requests("SupportUnreadMessages").size());
    }

    private MRGSMyGamesSupportTicket requestTicket() throws Exception {
        // Adds whatever the callback gives, even a null ticket, so the await below ends either
        // way.
        MRGSMyGamesSupport.getInstance().requestAccountDeletion((ticket, error) -> tickets.add(ticket));
        await(() -> tickets.size() == 1);
        return tickets.get(0);
    }
}
