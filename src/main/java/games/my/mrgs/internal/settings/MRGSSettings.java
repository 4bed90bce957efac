/*
 * Holds the service configuration: the MRGServiceParams options, module params keyed by class, and
 * raw JSON sections from an XML asset. readXmlConfig opens the MRGService.xml asset, and parse
 * then checks the root tag. It reads the Options section with OptionsXmlDeserializer and the next
 * section with ExternalSDKDeserializer, filling serviceParams and xmlParams. saveSettings stores
 * the options in shared preferences as JSON, passed through MRGS.encode and then Base64.
 * latestOptions reads them back in reverse order when no options are held in memory.
 */
package games.my.mrgs.internal.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.MRGSDefine;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.utils.MRGSStringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressWarnings("FieldCanBeLocal")
public final class MRGSSettings {
    private static final String TAG = MRGSSettings.class.getSimpleName();

    /**
     * Shared instance behind getDefault; the package-private constructor allows other instances
     * only from this package.
     */
    private static final MRGSSettings DEFAULT = new MRGSSettings();

    private static final String CONFIG_FILE_NAME = "MRGService.xml";
    private static final String SERVICE_PREF_NAME = "MRGService";
    private static final String SERVICE_PARAMS_KEY = "service_params";

    private static final String CONFIG_TAG_ROOT = "MRGService";

    private MRGServiceParams serviceParams;

    @NonNull
    private final Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> modulesParams = new HashMap<>();

    @NonNull
    private Map<String, JSONObject> xmlParams = new HashMap<>();

    MRGSSettings() {
    }

    @NonNull
    public static MRGSSettings getDefault() {
        return DEFAULT;
    }

    @NonNull
    public Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> getExtSdkOptions() {
        // Returns the field itself, so changes made by callers show up in these settings.
        return modulesParams;
    }

    public MRGServiceParams getOptions() {
        return serviceParams;
    }

    @NonNull
    public Map<String, JSONObject> getXmlParams() {
        return xmlParams;
    }

    public boolean isXmlConfigExist(@NonNull Context context) {
        try {
            // Lists only the top level of the assets folder, so the file must sit there directly
            // and match the name exactly.
            final List<String> files = Arrays.asList(context.getAssets().list(""));

            return files.contains(CONFIG_FILE_NAME);
        } catch (IOException e) {
            MRGSLog.d(TAG + " couldn't check the " + CONFIG_FILE_NAME + " - " + e.getMessage());
        } catch (Throwable e) {
            MRGSLog.error(TAG + ' ' + CONFIG_FILE_NAME + " other error - " + e.getMessage());
        }

        // Any failure while listing counts as the file being absent.
        return false;
    }

    public MRGServiceParams latestOptions(@NonNull Context context) {
        // Options already set by setOptions or parse are returned without touching preferences. If
        // nothing is stored or it fails to parse, the field stays null, and the next call reads
        // preferences again.
        if (this.serviceParams == null) {
            synchronized (this) {
                if (this.serviceParams == null) {
                    this.serviceParams = readLatestOptions(context);
                }
            }
        }

        return this.serviceParams;
    }

    public boolean readXmlConfig(@NonNull Context context, @NonNull String appId, @NonNull String appSecret, boolean checkMrgsPlatform) {
        try {
            final InputStream inputStream = context.getAssets().open(CONFIG_FILE_NAME);
            // parse closes the stream in its finally block and returns true only when both
            // sections were read.
            return parse(inputStream, appId, appSecret, checkMrgsPlatform);
        } catch (IOException e) {
            MRGSLog.d(TAG + " couldn't check the " + CONFIG_FILE_NAME + " - " + e.getMessage());
        } catch (Throwable e) {
            MRGSLog.error(TAG + ' ' + CONFIG_FILE_NAME + " other error - " + e.getMessage());
        }

        return false;
    }

    public void saveSettings(@NonNull Context context) {
        // Nothing is written when no options are held, or when JSON conversion fails (that failure
        // is only logged).
        if (this.serviceParams != null) {
            try {
                final String secKey = MRGSDefine.show_encript_string(MRGSDefine.PASTEBOARD_ENCRYPT_APPLICATIONS);
                final byte[] secretData = this.serviceParams.toJson().toString().getBytes();
                final String encodedData = Base64.encodeToString(MRGS.encode(secretData, secKey.getBytes()), Base64.DEFAULT);

                context.getSharedPreferences(SERVICE_PREF_NAME, Context.MODE_PRIVATE)
                        .edit()
                        .putString(SERVICE_PARAMS_KEY, encodedData)
                        .apply();
            } catch (JSONException e) {
                MRGSLog.d("MRGService#saveSettings: " + e);
            }
        }
    }

    public void setExtSdkOptions(List<MRGSModuleParams> modulesParams) {
        if (modulesParams == null || modulesParams.isEmpty()) {
            return;
        }

        for (MRGSModuleParams module : modulesParams) {
            if (module != null) {
                // Null entries are skipped; when two entries share a class, the later one in the
                // list wins.
                this.modulesParams.put(module.getClass(), module.copy());
            }
        }
    }

    public void setOptions(@NonNull MRGServiceParams options) {
        this.serviceParams = options;
    }

    // private

    private boolean parse(@NonNull InputStream is, @NonNull String appId, @NonNull String appSecret, boolean checkMrgsPlatform) throws XmlPullParserException, IOException {
        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // require is later called with a null namespace, so tags match in any namespace.
        factory.setNamespaceAware(true);

        final XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new InputStreamReader(is));

        try {
            // nextTag skips whitespace and needs the first element to be the MRGService start tag,
            // or it throws.
            xpp.nextTag();
            xpp.require(XmlPullParser.START_TAG, null, CONFIG_TAG_ROOT);

            // Options must be the first child of the root. After it is read, the parser rests on
            // its end tag, and the next element goes to ExternalSDKDeserializer.
            xpp.nextTag();
            this.serviceParams = OptionsXmlDeserializer.newInstance(appId, appSecret, checkMrgsPlatform).deserialize(xpp);

            xpp.nextTag();
            this.xmlParams = ExternalSDKDeserializer.newInstance().deserialize(xpp);

            return true;
        } catch (Exception e) {
            MRGSLog.error(e);
            MRGSIntegrationCheck.getInstance().addProblems(CONFIG_FILE_NAME, e.getLocalizedMessage());
        } finally {
            is.close();
        }

        return false;
    }

    private MRGServiceParams readLatestOptions(@NonNull Context context) {
        final SharedPreferences pref = context.getSharedPreferences(SERVICE_PREF_NAME, Context.MODE_PRIVATE);
        final String encodedData = pref.getString(SERVICE_PARAMS_KEY, null);

        // Nothing saved yet, or an empty value, yields null.
        if (MRGSStringUtils.isEmpty(encodedData)) {
            return null;
        }

        final String secKey = MRGSDefine.show_encript_string(MRGSDefine.PASTEBOARD_ENCRYPT_APPLICATIONS);
        // Reverses saveSettings: Base64 decode, then MRGS.decode with the same key bytes, then
        // JSON parsing.
        final byte[] clearData = MRGS.decode(Base64.decode(encodedData, Base64.DEFAULT), secKey.getBytes());

        try {
            // Uses the default charset, matching the getBytes call that produced the saved bytes.
            return MRGServiceParams.from(new JSONObject(new String(clearData)));
        } catch (JSONException e) {
            MRGSLog.d("MRGService#readLatestOptions: " + e);
            return null;
        }
    }
}
