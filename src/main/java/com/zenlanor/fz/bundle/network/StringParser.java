/*
 * Decodes response bytes into a String with the named charset and keeps the latest text in a
 * field.
 */
package com.zenlanor.fz.bundle.network;

import java.io.UnsupportedEncodingException;

public class StringParser extends ResponseParser {
    private static final String TAG = StringParser.class.getName();

    private String text;

    public StringParser() {
    }

    @Override
    public final Object parse(Object o, String charsetName) throws UnsupportedEncodingException {
        return decode(((byte[]) o), charsetName);
    }

    public final String decode(byte[] data, String charsetName) throws UnsupportedEncodingException {
        // An unknown charset name throws UnsupportedEncodingException, and a null name throws
        // NullPointerException.
        text = new String(data, 0, data.length, charsetName);
        return text;
    }
}
