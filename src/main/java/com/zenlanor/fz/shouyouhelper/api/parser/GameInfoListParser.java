/*
 * Turns a byte payload into an ArrayList of GameInfo models. Both decode and parseBytes route to
 * parseList, which decodes the bytes into a JSON object, runs checkErrno on it, and then parses
 * each element of its data array.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import com.zenlanor.fz.shouyouhelper.model.GameInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameInfoListParser extends JsonParser {
    private ArrayList parseList(byte[] data, String dataCharset)
            throws UnsupportedEncodingException, JSONException {
        JSONObject rootObject = JsonObjectParser.decodeJson(data, dataCharset);
        checkErrno(rootObject);
        JSONArray jsonArray = rootObject.optJSONArray("data");
        int length;
        // optJSONArray returns null when data is missing or is not an array, so the length becomes
        // 0 and an empty list is returned rather than null.
        if (jsonArray == null)
            length = 0;
        else
            length = jsonArray.length();

        ArrayList modelList = new ArrayList();

        for (int i = 0; i < length; i++) {
            // getJSONObject throws JSONException if an element is not an object, which aborts the
            // whole list.
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            GameInfo gameInfo = new GameInfo();
            gameInfo.parse(jsonObject);

            modelList.add(gameInfo);
        }

        return modelList;
    }

    @Override
    public final Object decode(Object data, String dataCharset) throws UnsupportedEncodingException, JSONException {
        return parseList((byte[]) data, dataCharset);
    }

    @Override
    protected final Object parseData(JSONObject data) {
        return null;
    }

    @Override
    public final Object parseBytes(byte[] bytes, String charset) throws UnsupportedEncodingException, JSONException {
        return parseList(bytes, charset);
    }
}
