/*
 * Base for parsers that turn a raw response object into a typed result using a charset. It gives
 * subclasses shared success and error fields.
 */
package com.zenlanor.fz.bundle.network;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public abstract class ResponseParser {

    protected Context context;

    protected int mode;

    protected String charsetName;

    protected boolean success = false;

    protected int errorCode;

    protected String errorMessage;

    public ResponseParser() {

    }

    public abstract Object parse(Object o, String charsetName) throws UnsupportedEncodingException, JSONException;

    public final boolean isSuccess() {
        return this.success;
    }

}
