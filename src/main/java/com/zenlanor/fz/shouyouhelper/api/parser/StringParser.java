/*
 * Decodes the whole byte array as text in the given charset; an unknown charset name throws
 * UnsupportedEncodingException.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import java.io.UnsupportedEncodingException;

public final class StringParser extends ResultParser {
	public static String decodeString(byte[] data, String dataCharset)
			throws UnsupportedEncodingException {
		return new String(data, 0, data.length, dataCharset);
	}

	@Override
	public final Object decode(Object data, String dataCharset)
			throws UnsupportedEncodingException {
		return decodeString((byte[]) data, dataCharset);
	}
}
