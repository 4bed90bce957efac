/*
 * Reads the Options element of the XML config into MRGServiceParams. deserialize collects each
 * child element's tag and text into a map. parseParams then removes every key it knows and builds
 * the params from those values, and any keys left over are reported as unknown to the integration
 * check and the log. The platform comes from the platform tag, matched without regard to case
 * against MRGSPlatform names. If the platform is missing while required, an
 * IllegalArgumentException is thrown; otherwise the billing tag picks it, defaulting to ANDROID.
 */
package games.my.mrgs.internal.settings;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.utils.MRGSStringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class OptionsXmlDeserializer extends XmlDeserializer<MRGServiceParams> {
    private static final String CONFIG_TAG_OPTIONS = "Options";

    private static final String J_DEBUG = "debug";
    private static final String J_TEST_DEVICE = "testDevice";
    private static final String J_CRASH_REPORTS = "crashReports";
    private static final String J_PUSH_ICON = "pushIcon";
    private static final String J_PUSH_LARGE_ICON = "pushLargeIcon";
    private static final String J_LOCAL_PUSH_NOTIFICATIONS = "localPushNotifications";
    private static final String J_PUSH_NOTIFICATIONS = "pushNotifications";
    private static final String J_UTM_SOURCE = "utmSource";
    private static final String J_LOCATIONS = "locations";
    private static final String J_BILLING = "billing";
    private static final String J_USE_MYGAMES_BILLING_ONLY = "useMyGamesBillingOnly";
    private static final String J_PLATFORM = "platform";

    private final String appId;
    private final String appSecret;
    private final boolean isPlatformRequired;

    OptionsXmlDeserializer(@NonNull String appId, @NonNull String appSecret, boolean isPlatformRequired) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.isPlatformRequired = isPlatformRequired;
    }

    @NonNull
    public static OptionsXmlDeserializer newInstance(@NonNull String appId, @NonNull String appSecret, boolean isPlatformRequired) {
        return new OptionsXmlDeserializer(appId, appSecret, isPlatformRequired);
    }

    @Override
    public MRGServiceParams deserialize(@NonNull XmlPullParser xpp) throws IOException, XmlPullParserException {
        // Starts with every child value and shrinks as parseParams claims known keys; a repeated
        // tag keeps only its last value.
        final Map<String, String> unknownParams = new HashMap<>();

        // A null namespace lets require accept any namespace.
        xpp.require(XmlPullParser.START_TAG, null, CONFIG_TAG_OPTIONS);

        while (xpp.next() != XmlPullParser.END_TAG) {
            // Stops on a nested Options tag or at document end, which next() reports as something
            // other than END_TAG; at document end, the require below then throws.
            if (CONFIG_TAG_OPTIONS.equals(xpp.getName()) || xpp.getEventType() == XmlPullParser.END_DOCUMENT) {
                break;
            }

            // Text and whitespace between child elements are skipped.
            if (xpp.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            final String tag = xpp.getName();
            final String value = readString(xpp, tag);

            unknownParams.put(tag, value);
        }

        xpp.require(XmlPullParser.END_TAG, null, CONFIG_TAG_OPTIONS);

        // parseParams removes every key it recognises, so whatever remains is reported as unknown.
        final MRGServiceParams serviceParams = parseParams(unknownParams);

        if (!unknownParams.isEmpty()) {
            final String message = "unknown \"" + CONFIG_TAG_OPTIONS + "\" params: " + unknownParams.toString();
            MRGSIntegrationCheck.getInstance().addProblems("MRGService.xml", message);
            MRGSLog.warning("MRGService.xml" + ' ' + message);
        }

        return serviceParams;
    }

    @NonNull
    private MRGServiceParams parseParams(@NonNull Map<String, String> unknownParams) {
        // Removed even when unreadable, so a bad platform value is not also reported as unknown.
        final String jPlatform = unknownParams.remove(J_PLATFORM);
        MRGSPlatform platform = readPlatform(jPlatform);

        if (platform == null && this.isPlatformRequired){
            final String message = "Couldn't read \"" + J_PLATFORM + "\": " + jPlatform + " from \"" + CONFIG_TAG_OPTIONS + "\" section of " + "MRGService.xml" + " config";
            throw new IllegalArgumentException(message);
        }

        // The billing tag is read only when no platform was found. For example, with no platform
        // tag and no billing tag the result is ANDROID. When a platform is found, any billing tag
        // stays in the map and is reported as unknown.
        if (platform == null) {
            final String jBilling = unknownParams.remove(J_BILLING);

            platform = readBilling(jBilling, MRGSPlatform.ANDROID);
        }

        final MRGServiceParams serviceParams = MRGServiceParams.init(this.appId, this.appSecret, platform);

        // Each flag gets false as its fallback when its tag is absent.
        serviceParams.setDebuggable(readBoolean(unknownParams.remove(J_DEBUG), false));
        serviceParams.setTestDevice(readBoolean(unknownParams.remove(J_TEST_DEVICE), false));
        serviceParams.setCrashReportEnabled(readBoolean(unknownParams.remove(J_CRASH_REPORTS), false));
        // Strings pass through unchanged; Map.remove gives null when the tag is absent.
        serviceParams.setPushIcon(unknownParams.remove(J_PUSH_ICON));
        serviceParams.setPushIconLarge(unknownParams.remove(J_PUSH_LARGE_ICON));
        serviceParams.setUseMyGamesBillingOnly(readBoolean(unknownParams.remove(J_USE_MYGAMES_BILLING_ONLY), false));
        serviceParams.setUtmSource(unknownParams.remove(J_UTM_SOURCE));

        return serviceParams;
    }

    @NonNull
    private MRGSPlatform readBilling(String platformString, @NonNull MRGSPlatform defaultValue) {
        // A null or empty value gives the default; otherwise the first constant in enum order
        // whose billingName matches, ignoring case, is chosen.
        if (MRGSStringUtils.isNotEmpty(platformString)) {
            for (MRGSPlatform billing : MRGSPlatform.values()) {
                if (billing.billingName.equalsIgnoreCase(platformString)) {
                    return billing;
                }
            }
        }

        return defaultValue;
    }

    /**
     * Returns null rather than a default so the caller can apply the required-platform check and
     * then fall back to billing.
     */
    private MRGSPlatform readPlatform(String platformString) {
        if (MRGSStringUtils.isNotEmpty(platformString)) {
            for (MRGSPlatform platform : MRGSPlatform.values()) {
                if (platform.platformName.equalsIgnoreCase(platformString)) {
                    return platform;
                }
            }
        }

        return null;
    }
}
