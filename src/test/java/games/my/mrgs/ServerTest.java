/*
 * Base for Robolectric tests that run the library against the server from StandInServer.start().
 * Each test gets a fresh server, the application Context, and cleared settings and AppsFlyer
 * events. Subclasses then use await to drive the main looper until a condition holds.
 */
package games.my.mrgs;

import static org.junit.Assert.fail;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import games.my.mrgs.internal.MRGSHost;
import games.my.mrgs.internal.settings.MRGSSettings;
import games.my.mrgs.standin.StandInServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the server stand-in for each test and points mrgs.host at it; the settings that a start
 * keeps are cleared, so that each test starts the library afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StandInServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // Set before any start, so the library's requests go to this test's server.
        System.setProperty(MRGSHost.HOST_PROPERTY, server.url());
        context = RuntimeEnvironment.getApplication();
        MRGSSettings.getDefault().getExtSdkOptions().clear();
        MRGSSettings.getDefault().getXmlParams().clear();
        // These are process-wide objects that outlive one test, so leftovers would break counts
        // such as events.size().
        AppsFlyerLib.getInstance().getEvents().clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void startFromXml() {
        MRGService.service(context, "testAppId", "testAppSecret");
    }

    /**
     * Runs the main looper's work until the condition holds.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Fails after 10 seconds. Idling the main looper runs the runnables posted there, such as
        // invokeInUiThread answers, and the 5 ms sleep gives background threads time.
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }
}
