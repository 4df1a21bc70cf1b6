package com.zenlanor.fz.shouyouhelper.api.parser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StringListParser extends JsonParser {
    private ArrayList parseList(byte[] paramArrayOfByte, String paramString)
            throws UnsupportedEncodingException, JSONException {
        JSONObject localJSONObject = JsonParser2.decodeJson(paramArrayOfByte, paramString);
        checkErrno(localJSONObject);
        JSONArray localJSONArray = localJSONObject.optJSONArray("data");
        int i;
        if (localJSONArray == null)
            i = 0;
        else
            i = localJSONArray.length();

        ArrayList localArrayList = new ArrayList();

        for (int j = 0; j < i; j++)
            localArrayList.add(localJSONArray.getString(j));

        return localArrayList;
    }

    @Override
    public final Object decode(Object paramObject, String paramString) throws UnsupportedEncodingException, JSONException {
        return parseList((byte[]) paramObject, paramString);
    }

    @Override
    protected final Object parseData(JSONObject paramJSONObject) {
        return null;
    }

    @Override
    public final Object parseBytes(byte[] paramArrayOfByte, String paramString) throws UnsupportedEncodingException, JSONException {
        return parseList(paramArrayOfByte, paramString);
    }
}
