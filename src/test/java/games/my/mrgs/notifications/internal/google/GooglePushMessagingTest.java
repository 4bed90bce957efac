/*
 * Checks that GooglePushMessaging, once initialized on the Robolectric application, passes a
 * non-empty token to each getToken callback and gives the same token both times.
 */
package games.my.mrgs.notifications.internal.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import games.my.mrgs.utils.MRGSStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GooglePushMessagingTest {

    @Test
    public void tokenIsGivenAndKept() {
        final GooglePushMessaging messaging = new GooglePushMessaging();
        final List<String> tokens = new ArrayList<>();
        messaging.initialize(RuntimeEnvironment.getApplication());
        messaging.getToken(tokens::add);
        messaging.getToken(tokens::add);

        // The test checks right after the calls without waiting, so both callbacks must already
        // have run inside getToken.
        assertEquals(2, tokens.size());
        assertFalse(MRGSStringUtils.isEmpty(tokens.get(0)));
        assertEquals(tokens.get(0), tokens.get(1));
    }
}
