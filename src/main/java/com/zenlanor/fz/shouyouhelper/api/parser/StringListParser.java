/*
 * Decodes a JSON response body into a list holding each element of its data array as a string,
 * using the same decodeJson and checkErrno steps as the object list parser. decode and parseBytes
 * both go through parseList, while parseData returns null.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StringListParser extends JsonParser {
    private ArrayList parseList(byte[] data, String dataCharset)
            throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = JsonObjectParser.decodeJson(data, dataCharset);
        // checkErrno runs before the array is read, so anything it throws ends parsing before any
        // string is collected.
        checkErrno(jsonObject);
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        int length;
        // A missing or non-array data field gives length 0, so the loop is skipped and an empty
        // list is returned.
        if (jsonArray == null)
            length = 0;
        else
            length = jsonArray.length();

        ArrayList list = new ArrayList();

        for (int i = 0; i < length; i++)
            list.add(jsonArray.getString(i));

        return list;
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
