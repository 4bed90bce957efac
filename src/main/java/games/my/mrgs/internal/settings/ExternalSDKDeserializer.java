/*
 * Walks two nested nextTag loops: the outer one over the SDK elements, the inner one over each
 * SDK's parameter elements, whose texts are read through the inherited readString. Every value is
 * stored as a string.
 */
package games.my.mrgs.internal.settings;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the ExternalSDKParams section: one child element per external SDK, keyed by its tag name,
 * whose child elements' texts become that SDK's JSONObject values.
 */
public final class ExternalSDKDeserializer extends XmlDeserializer<Map<String, JSONObject>> {
    public static final String CONFIG_TAG_EXTERNAL_SDK = "ExternalSDKParams";

    @NonNull
    public static ExternalSDKDeserializer newInstance() {
        return new ExternalSDKDeserializer();
    }

    @Override
    public Map<String, JSONObject> deserialize(@NonNull XmlPullParser xpp) throws IOException, XmlPullParserException {
        final Map<String, JSONObject> result = new HashMap<>();

        // The parser must stand on the section's start tag; on return it stands on that section's
        // end tag.
        xpp.require(XmlPullParser.START_TAG, null, CONFIG_TAG_EXTERNAL_SDK);
        while (xpp.nextTag() == XmlPullParser.START_TAG) {
            final String sdk = xpp.getName();
            final JSONObject params = new JSONObject();
            while (xpp.nextTag() == XmlPullParser.START_TAG) {
                final String tag = xpp.getName();
                try {
                    // For example, <Sdk><Key> v </Key></Sdk> inside the section gives the entry
                    // Sdk mapped to {Key: "v"}.
                    params.put(tag, readString(xpp, tag));
                } catch (JSONException e) {
                    // The JSONException from put is rethrown as the parser's exception to fit the
                    // declared throws clause.
                    throw new XmlPullParserException(e.getMessage());
                }
            }
            xpp.require(XmlPullParser.END_TAG, null, sdk);
            // A repeated SDK tag replaces the earlier one's parameters; a repeated parameter tag
            // within one SDK likewise keeps only the last text.
            result.put(sdk, params);
        }
        xpp.require(XmlPullParser.END_TAG, null, CONFIG_TAG_EXTERNAL_SDK);

        return result;
    }
}
