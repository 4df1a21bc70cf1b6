package com.zenlanor.fz.shouyouhelper.api.parser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParser2 extends ResultParser {

    public static JSONObject decodeJson(byte[] paramArrayOfByte, String paramString)
            throws UnsupportedEncodingException, JSONException {
        String str = StringParser.decodeString(paramArrayOfByte, paramString);
        return new JSONObject(str);
    }

    @Override
    public final Object decode(Object paramObject, String paramString)
            throws UnsupportedEncodingException, JSONException {
        return decodeJson((byte[]) paramObject, paramString);
    }
}
