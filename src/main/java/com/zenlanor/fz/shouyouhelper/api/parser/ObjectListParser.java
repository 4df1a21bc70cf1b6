/*
 * Decodes a JSON response body into a list of MessageCenterModel objects, one per element of its
 * data array. decode and parseBytes both go through parseList, while parseData returns null.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import com.zenlanor.fz.shouyouhelper.model.MessageCenterModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ObjectListParser extends JsonParser {
    private ArrayList parseList(byte[] data, String dataCharset)
            throws UnsupportedEncodingException, JSONException {
        // checkErrno runs before the array is read, so anything it throws ends parsing. A missing
        // or non-array data field yields an empty list, and an element that is not an object makes
        // getJSONObject throw JSONException.
        JSONObject jsonObject = JsonObjectParser.decodeJson(data, dataCharset);
        checkErrno(jsonObject);
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        ArrayList modelList = new ArrayList();

        if (jsonArray != null)
            for (int i = 0; i < jsonArray.length(); i++) {
                MessageCenterModel messageModel = new MessageCenterModel();
                messageModel.parse(jsonArray.getJSONObject(i));
                modelList.add(messageModel);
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
