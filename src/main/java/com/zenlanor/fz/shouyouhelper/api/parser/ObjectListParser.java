package com.zenlanor.fz.shouyouhelper.api.parser;

import com.zenlanor.fz.shouyouhelper.model.MessageCenterModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ObjectListParser extends JsonParser {
    private ArrayList parseList(byte[] paramArrayOfByte, String paramString)
            throws UnsupportedEncodingException, JSONException {
        JSONObject localJSONObject = JsonParser2.decodeJson(paramArrayOfByte, paramString);
        checkErrno(localJSONObject);
        JSONArray localJSONArray = localJSONObject.optJSONArray("data");
        ArrayList localArrayList = new ArrayList();

        if (localJSONArray != null)
            for (int i = 0; i < localJSONArray.length(); i++) {
                MessageCenterModel localMessageCenterModel = new MessageCenterModel();
                localMessageCenterModel.parse(localJSONArray.getJSONObject(i));
                localArrayList.add(localMessageCenterModel);
            }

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
