/*
 * Holds the start options: id, secret and platform are fixed at init, and the rest are set
 * afterwards through setters. toJson and from turn the options into a JSON object and back, so
 * both must use the same keys. A key written on one side and not read on the other is lost; a key
 * read as required and not written makes from throw.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The library's options: what MRGService.xml's Options section holds, or what the app gives in code.
 */
public final class MRGServiceParams {
    /**
     * Key names shared by toJson and from.
     */
    private static final String J_APP_ID = "appId";
    private static final String J_APP_SECRET = "appSecret";
    private static final String J_PLATFORM = "platform";
    private static final String J_DEBUG = "debug";
    private static final String J_TEST_DEVICE = "testDevice";
    private static final String J_CRASH_REPORTS = "crashReports";
    private static final String J_PUSH_ICON = "pushIcon";
    private static final String J_PUSH_LARGE_ICON = "pushLargeIcon";
    private static final String J_USE_MYGAMES_BILLING_ONLY = "useMyGamesBillingOnly";
    private static final String J_UTM_SOURCE = "utmSource";

    @NonNull
    private final String appId;
    @NonNull
    private final String appSecret;
    @NonNull
    private final MRGSPlatform platform;
    /**
     * This and the other boolean options stay false when only init and no setter is called. from
     * always sets them.
     */
    private boolean isDebuggable;
    private boolean isTestDevice;
    private boolean isCrashReportEnabled;
    @Nullable
    private String pushIcon;
    @Nullable
    private String pushIconLarge;
    private boolean useMyGamesBillingOnly;
    @Nullable
    private String utmSource;

    private MRGServiceParams(@NonNull String appId, @NonNull String appSecret, @NonNull MRGSPlatform platform) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.platform = platform;
    }

    @NonNull
    public static MRGServiceParams init(@NonNull String appId, @NonNull String appSecret, @NonNull MRGSPlatform platform) {
        return new MRGServiceParams(appId, appSecret, platform);
    }

    @NonNull
    public String getAppId() {
        return appId;
    }

    public void setDebuggable(boolean debuggable) {
        this.isDebuggable = debuggable;
    }

    public void setTestDevice(boolean testDevice) {
        this.isTestDevice = testDevice;
    }

    public void setCrashReportEnabled(boolean crashReportEnabled) {
        this.isCrashReportEnabled = crashReportEnabled;
    }

    public void setPushIcon(@Nullable String pushIcon) {
        this.pushIcon = pushIcon;
    }

    public void setPushIconLarge(@Nullable String pushIconLarge) {
        this.pushIconLarge = pushIconLarge;
    }

    public void setUseMyGamesBillingOnly(boolean useMyGamesBillingOnly) {
        this.useMyGamesBillingOnly = useMyGamesBillingOnly;
    }

    public void setUtmSource(@Nullable String utmSource) {
        this.utmSource = utmSource;
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        // put writes every key. putOpt leaves out a null value, so an unset icon or utmSource has
        // no key at all rather than a JSON null.
        return new JSONObject()
                .put(J_APP_ID, appId)
                .put(J_APP_SECRET, appSecret)
                .put(J_PLATFORM, platform.name())
                .put(J_DEBUG, isDebuggable)
                .put(J_TEST_DEVICE, isTestDevice)
                .put(J_CRASH_REPORTS, isCrashReportEnabled)
                .putOpt(J_PUSH_ICON, pushIcon)
                .putOpt(J_PUSH_LARGE_ICON, pushIconLarge)
                .put(J_USE_MYGAMES_BILLING_ONLY, useMyGamesBillingOnly)
                .putOpt(J_UTM_SOURCE, utmSource);
    }

    @NonNull
    public static MRGServiceParams from(@NonNull JSONObject json) throws JSONException {
        // platform travels as its enum name, and valueOf throws IllegalArgumentException for a
        // name it doesn't know. getString throws JSONException for a missing id, secret or
        // platform.
        final MRGServiceParams params = init(json.getString(J_APP_ID), json.getString(J_APP_SECRET),
                MRGSPlatform.valueOf(json.getString(J_PLATFORM)));
        // getBoolean throws JSONException when the key is absent, so JSON without these flags is
        // rejected, while the three strings below are optional.
        params.isDebuggable = json.getBoolean(J_DEBUG);
        params.isTestDevice = json.getBoolean(J_TEST_DEVICE);
        params.isCrashReportEnabled = json.getBoolean(J_CRASH_REPORTS);
        // optString with a null fallback gives null for an absent key, matching how toJson left it
        // out.
        params.pushIcon = json.optString(J_PUSH_ICON, null);
        params.pushIconLarge = json.optString(J_PUSH_LARGE_ICON, null);
        params.useMyGamesBillingOnly = json.getBoolean(J_USE_MYGAMES_BILLING_ONLY);
        params.utmSource = json.optString(J_UTM_SOURCE, null);
        return params;
    }
}
