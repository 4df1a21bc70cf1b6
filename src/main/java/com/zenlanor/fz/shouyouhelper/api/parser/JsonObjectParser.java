/*
 * Decodes bytes into a JSONObject in two steps: StringParser.decodeString first turns them into
 * text using the given charset, then the JSONObject constructor parses that text. decode only
 * casts its argument to byte[] and delegates.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonObjectParser extends ResultParser {

    public static JSONObject decodeJson(byte[] data, String dataCharset)
            throws UnsupportedEncodingException, JSONException {
        String text = StringParser.decodeString(data, dataCharset);
        return new JSONObject(text);
    }

    @Override
    public final Object decode(Object data, String dataCharset)
            throws UnsupportedEncodingException, JSONException {
        return decodeJson((byte[]) data, dataCharset);
    }
}
