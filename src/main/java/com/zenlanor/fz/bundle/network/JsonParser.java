/*
 * Turns response bytes into a JSONObject by decoding them to text with a StringParser in the given
 * charset, then parsing that text. The json field keeps the text from the latest call, so each
 * instance holds state for getJson.
 */
package com.zenlanor.fz.bundle.network;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser extends ResponseParser {
    private static final String TAG = JsonParser.class.getName();

    private StringParser decoder;

    private String json;

    public JsonParser(Context context) {
        decoder = new StringParser();
        this.context = context;
    }

    @Override
    public final Object parse(Object o, String charsetName) throws UnsupportedEncodingException, JSONException {
        // Expects a byte array; any other type throws ClassCastException.
        return parseJson((byte[]) o, charsetName);
    }

    /**
     * Decodes with the given charset and keeps the text for getJson.
     */
    public final String decode(byte[] data, String charsetName) throws UnsupportedEncodingException {
        json = decoder.decode(data, charsetName);
        return json;
    }

    public final String getJson() {
        return json;
    }

    /**
     * json is stored before parsing, so getJson returns the text even when it is not valid JSON.
     */
    public final JSONObject parseJson(String jsonText) throws JSONException {
        this.json = jsonText;
        return new JSONObject(jsonText);
    }

    public final JSONObject parseJson(byte[] data, String charsetName) throws UnsupportedEncodingException, JSONException {
        String jsonText = decoder.decode(data, charsetName);
        return parseJson(jsonText);
    }
}
