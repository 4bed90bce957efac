package games.my.mrgs.example;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGSPurchaseEvent;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGSHost;
import games.my.mrgs.internal.settings.MRGSSettings;
import games.my.mrgs.notifications.internal.google.GooglePushMessaging;
import games.my.mrgs.standin.StandInServer;
import games.my.mrgs.support.MRGSMyGamesSupport;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's part, with Robolectric as the host: starts the library from the test app's
 * MRGService.xml against the server stand-in, and prints what each call gives back.
 */
@RunWith(RobolectricTestRunner.class)
public class MRGSExample {
    /**
     * Volatile so that waitFor, looping on the test thread, sees increments made by callbacks that
     * may run on other threads.
     */
    private volatile int printed;

    @Test
    public void run() throws Exception {
        final StandInServer server = StandInServer.start();
        System.setProperty(MRGSHost.HOST_PROPERTY, server.url());
        final Context context = RuntimeEnvironment.getApplication();
        MRGService.service(context, "exampleAppId", "exampleAppSecret");
        print("started, options: " + MRGSSettings.getDefault().getOptions().toJson());

        MRGSMetrics.addMetric(42, 5, 1, 7);
        MRGSMetrics.addMetric("level_up", 2, 3, 0);
        server.acceptPurchases();
        MRGSMetrics.addPurchase(new MRGSPurchaseEvent.GooglePurchaseEvent(
                "{\"productId\":\"gems\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}", "{\"orderId\":\"1\"}", "signature"));
        waitFor(() -> AppsFlyerLib.getInstance().getEvents().size() == 3);
        print("server got metrics " + server.metrics() + " and " + server.requests("BankCheckReceipt").size() + " purchase");
        print("AppsFlyer events back from the server: " + AppsFlyerLib.getInstance().getEvents());

        MRGSUsers.getInstance().setUserId("exampleUser");
        print("user set, AppsFlyer customer user id: " + AppsFlyerLib.getInstance().getCustomerUserId());

        final MRGSMyGamesSupport support = MRGSMyGamesSupport.getInstance();
        // A one-element array lets the lambda hand the ticket id out; it stays 0 when no ticket
        // came back, and cancelling id 0 then ends in an INVALID_PARAMS error.
        final long[] ticketId = new long[1];
        support.requestAccountDeletion((ticket, error) -> {
            ticketId[0] = ticket == null ? 0 : ticket.getId();
            print("requestAccountDeletion: " + ticket + ", error " + error);
        });
        // Four lines were printed before this point, so a count of 5 means the deletion callback
        // has run; the waits for 6 and 7 below work the same way.
        waitFor(() -> printed == 5);
        MRGSMyGamesSupport.checkTickets(context, (unread, error) -> print("checkTickets: " + unread + " unread, error " + error));
        waitFor(() -> printed == 6);
        support.cancelAccountDeletionRequest(ticketId[0], error -> print("cancelAccountDeletionRequest: error " + error));
        waitFor(() -> printed == 7);

        final GooglePushMessaging push = new GooglePushMessaging();
        push.initialize(context);
        // These last lines go straight to System.out, not through print, so printed stays at 7 and
        // nothing waits on them.
        push.getToken(token -> System.out.println("push token: " + token));
        System.out.println("latestOptions: " + MRGSSettings.getDefault().latestOptions(context).toJson());

        // An Activity start is what leads the library to start AppsFlyer, which the next line
        // reports.
        Robolectric.buildActivity(Activity.class).setup();
        System.out.println("activity started, AppsFlyer started: " + AppsFlyerLib.getInstance().isStarted());
        server.stop();
    }

    private void print(String line) {
        System.out.println(line);
        printed++;
    }

    /**
     * Tries at most 1000 rounds, about 10 seconds of sleep in all, and runs the main looper's
     * pending tasks each round so callbacks posted there get delivered; after the last round it
     * returns without failing and the caller goes on.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
