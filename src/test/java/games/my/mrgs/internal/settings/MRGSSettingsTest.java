/*
 * Tests MRGSSettings on its own, without starting the service, each test using a fresh instance on
 * the Robolectric application context. The tests read the test app's MRGService.xml, parse inline
 * configs by calling the private parse method through reflection, save options and read them back
 * with a second instance, and store external SDK params. Parse results are checked through
 * getOptions().toJson() and through problems recorded in MRGSIntegrationCheck.
 */
package games.my.mrgs.internal.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import games.my.mrgs.MRGSExternalSDKParams;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MRGSSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MRGSSettings settings = new MRGSSettings();

    @Test
    public void readsTheAppsConfig() throws Exception {
        // The values checked below come from the test app's own MRGService.xml resource: debug
        // true, utmSource "example" and an AppsFlyer devKey.
        assertTrue(settings.isXmlConfigExist(context));
        assertTrue(settings.readXmlConfig(context, "appId", "secret", true));

        final JSONObject options = settings.getOptions().toJson();
        assertEquals("ANDROID", options.getString("platform"));
        assertTrue(options.getBoolean("debug"));
        assertEquals("example", options.getString("utmSource"));
        assertEquals("testAppsFlyerDevKey", settings.getXmlParams().get("AppsFlyer").getString("devKey"));
    }

    @Test
    public void platformIsRequiredOnlyWhenChecked() throws Exception {
        // This config has billing but no platform element: with the check on, parsing fails; with
        // it off, parsing succeeds and the platform follows the billing, so "huawei" gives HUAWEI.
        assertFalse(parse("<billing>huawei</billing>", true));
        assertTrue(parse("<billing>huawei</billing>", false));
        assertEquals("HUAWEI", settings.getOptions().toJson().getString("platform"));
    }

    @Test
    public void unknownOptionIsReportedAndParsingGoesOn() throws Exception {
        // An unknown element does not stop the parse: it returns true, the debug element after it
        // still takes effect, and the name is recorded under the "MRGService.xml" problems.
        assertTrue(parse("<platform>Android</platform><unknownOption>1</unknownOption><debug>true</debug>", true));

        assertTrue(settings.getOptions().toJson().getBoolean("debug"));
        assertTrue(MRGSIntegrationCheck.getInstance().getProblems("MRGService.xml").toString().contains("unknownOption"));
    }

    @Test
    public void savedOptionsAreReadAtALaterStart() throws Exception {
        final MRGServiceParams options = MRGServiceParams.init("appId", "secret", MRGSPlatform.SAMSUNG);
        options.setTestDevice(true);
        options.setPushIcon("icon");
        options.setUtmSource("utm");
        settings.setOptions(options);
        // latestOptions on a new instance gives the same JSON, so the saved options outlive the
        // instance that saved them.
        settings.saveSettings(context);

        assertEquals(options.toJson().toString(), new MRGSSettings().latestOptions(context).toJson().toString());
    }

    @Test
    public void extSdkOptionsAreCopiesKeyedByClass() {
        final MRGSExternalSDKParams.AppsFlyerParams first = MRGSExternalSDKParams.AppsFlyerParams.init("first");
        final MRGSExternalSDKParams.AppsFlyerParams last = MRGSExternalSDKParams.AppsFlyerParams.init("last");
        // The map is keyed by params class, so two AppsFlyerParams and one GameCenterParams give 2
        // entries, and the later AppsFlyerParams ("last") replaces the first.
        settings.setExtSdkOptions(Arrays.<MRGSModuleParams>asList(first, MRGSExternalSDKParams.GameCenterParams.init(), last));
        // Changed after the list was set; the kept entry stays false and is a different object, so
        // the settings stored a copy taken at that time.
        last.setForwardMetricsEnabled(true);

        assertEquals(2, settings.getExtSdkOptions().size());
        final MRGSExternalSDKParams.AppsFlyerParams kept =
                (MRGSExternalSDKParams.AppsFlyerParams) settings.getExtSdkOptions().get(MRGSExternalSDKParams.AppsFlyerParams.class);
        assertNotSame(last, kept);
        assertEquals("last", kept.getDevKey());
        assertFalse(kept.isForwardMetricsEnabled());
    }

    /**
     * Parses a config with the given Options the way readXmlConfig does.
     */
    private boolean parse(String options, boolean checkMrgsPlatform) throws Exception {
        // Wraps the given options in a minimal root with an empty ExternalSDKParams element so
        // that only the Options part varies between tests.
        final String xml = "<MRGService><Options>" + options + "</Options><ExternalSDKParams/></MRGService>";
        // The lookup needs the exact parameter types, so a change to parse's signature makes it
        // throw NoSuchMethodException; an exception thrown inside parse arrives wrapped in
        // InvocationTargetException.
        final Method parse = MRGSSettings.class.getDeclaredMethod("parse", InputStream.class, String.class, String.class, boolean.class);
        parse.setAccessible(true);
        return (Boolean) parse.invoke(settings, new ByteArrayInputStream(xml.getBytes("UTF-8")), "appId", "secret", checkMrgsPlatform);
    }
}
