/*
 * Percent-encodes text one char at a time; letters and digits of any script, such as é, pass
 * through unchanged.
 */
package com.zenlanor.fz.shouyouhelper.lib.http;

public final class UrlEncoder {

	public static String encode(String text) {
		StringBuffer encoded = new StringBuffer();
		// Six chars per input char fits the longest output, "%u" plus four hex digits.
		encoded.ensureCapacity(6 * text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isDigit(c) || Character.isLowerCase(c)
					|| Character.isUpperCase(c))
				encoded.append(c);
			else if (c < 256) {
				// Chars below 256 become % plus lowercase hex, zero-padded to two digits: a space
				// gives %20 and a newline %0a.
				encoded.append("%");
				if (c < 16)
					encoded.append("0");
				encoded.append(Integer.toString(c, 16));
			} else {
				// Other chars use the %u form, e.g. U+4E2D gives %u4e2d.
				encoded.append("%u");
				encoded.append(Integer.toString(c, 16));
			}
		}
		return encoded.toString();
	}
}
