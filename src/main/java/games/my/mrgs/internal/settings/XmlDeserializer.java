/*
 * Base for XML readers that return a T from a pull parser standing on a section's start tag, with
 * shared helpers for element text and boolean values.
 */
package games.my.mrgs.internal.settings;

import androidx.annotation.NonNull;

import games.my.mrgs.utils.MRGSStringUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class XmlDeserializer<T> {

    public abstract T deserialize(@NonNull XmlPullParser xpp) throws IOException, XmlPullParserException;

    /**
     * Reads the text of the element at the parser, trimmed, and consumes its end tag.
     */
    @NonNull
    protected String readString(@NonNull XmlPullParser xpp, @NonNull String tag) throws IOException, XmlPullParserException {
        xpp.require(XmlPullParser.START_TAG, null, tag);
        String result = "";
        // An empty element yields END_TAG at once and so the empty string; a nested child element
        // instead fails the require below.
        if (xpp.next() == XmlPullParser.TEXT) {
            result = xpp.getText().trim();
            xpp.nextTag();
        }
        xpp.require(XmlPullParser.END_TAG, null, tag);
        return result;
    }

    protected boolean readBoolean(String value, boolean defaultValue) {
        // Only a trimmed, case-insensitive "true" gives true; "yes" or "1" give false, and null or
        // zero length gives defaultValue.
        return MRGSStringUtils.isEmpty(value) ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
