/*
 * Unit tests of MRGSPlatform lookup and of the module parameter classes: required values at init,
 * copies, and the play games setters. They need no server and check only values and exceptions.
 */
package games.my.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import games.my.mrgs.MRGSExternalSDKParams.AppsFlyerParams;
import games.my.mrgs.MRGSExternalSDKParams.GooglePlayGamesParams;
import games.my.mrgs.MRGSExternalSDKParams.MyGamesAuthParams;

import org.junit.Test;

public class MRGSExternalSDKParamsTest {

    @Test
    public void platformIsFoundByEitherNameWithCase() {
        // Lookup is case-sensitive: Android and google both map to ANDROID, while android and null
        // throw.
        assertSame(MRGSPlatform.ANDROID, MRGSPlatform.from("Android"));
        assertSame(MRGSPlatform.ANDROID, MRGSPlatform.from("google"));
        assertThrows(IllegalArgumentException.class, () -> MRGSPlatform.from("android"));
        assertThrows(IllegalArgumentException.class, () -> MRGSPlatform.from(null));
    }

    @Test
    public void initRefusesMissingRequiredValues() {
        // Both null and the empty string count as missing for the string keys.
        assertThrows(IllegalArgumentException.class, () -> AppsFlyerParams.init(null));
        assertThrows(IllegalArgumentException.class, () -> AppsFlyerParams.init(""));
        assertThrows(IllegalArgumentException.class, () -> MyGamesAuthParams.init(""));
        assertThrows(IllegalArgumentException.class, () -> GooglePlayGamesParams.init(null));
        assertThrows(IllegalArgumentException.class, () -> MRGSExternalSDKParams.FacebookParams.init(""));
        // Samsung billing takes an enum, so null gives NullPointerException rather than the
        // IllegalArgumentException of the string checks.
        assertThrows(NullPointerException.class, () -> MRGSExternalSDKParams.SamsungBillingParams.init(null));
    }

    @Test
    public void copyKeepsEveryField() {
        // Every setter gets a non-default value, so a copy that drops any field prints a different
        // toString.
        final AppsFlyerParams appsFlyer = AppsFlyerParams.init("key");
        appsFlyer.setAppInviteOneLink("link");
        appsFlyer.setDebuggable(true);
        appsFlyer.setForwardMetricsEnabled(true);
        appsFlyer.setForwardPaymentsEnabled(false);
        appsFlyer.setForwardUserIdEnabled(true);
        appsFlyer.setWaitForCustomerUserIdEnabled(true);
        final MyGamesAuthParams myGames = MyGamesAuthParams.init("client");
        myGames.setHost("host");
        myGames.setDevEnvironment(true);
        final GooglePlayGamesParams playGames = GooglePlayGamesParams.init("client");
        playGames.setLoginType(GooglePlayGamesParams.LoginType.SERVER_AUTH_CODE);
        playGames.setSignInOptions(GooglePlayGamesParams.SignInOptions.SIGN_IN);
        final MRGSExternalSDKParams.GameCenterParams gameCenter = MRGSExternalSDKParams.GameCenterParams.init();
        gameCenter.setTestMode(true);

        // Each copy must be a new object whose toString matches; this relies on toString listing
        // every field.
        for (MRGSModuleParams params : new MRGSModuleParams[]{appsFlyer, myGames, playGames, gameCenter,
                MRGSExternalSDKParams.SamsungBillingParams.init(MRGSExternalSDKParams.SamsungBillingParams.OperationMode.TEST)}) {
            final MRGSModuleParams copy = params.copy();
            assertNotSame(params, copy);
            assertEquals(params.toString(), copy.toString());
        }
    }

    @Test
    public void playGamesSettersRefuseNull() {
        final GooglePlayGamesParams params = GooglePlayGamesParams.init("client");
        assertThrows(NullPointerException.class, () -> params.setLoginType(null));
        assertThrows(NullPointerException.class, () -> params.setSignInOptions(null));
        // A refused setLoginType leaves the default TOKEN in place.
        assertSame(GooglePlayGamesParams.LoginType.TOKEN, params.getLoginType());
    }
}
