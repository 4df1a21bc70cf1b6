package com.zenlanor.fz.shouyouhelper.lib.http;

public final class UrlEncoder {

	/**
	 * Letters and digits pass through, including non-ASCII letters. Other chars below 256 become %
	 * plus two lowercase hex digits, e.g. space becomes %20. Wider chars become %u plus unpadded
	 * hex, e.g. 0x100 becomes %u100.
	 */
	public static String encode(String paramString) {
		StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer.ensureCapacity(6 * paramString.length());
		for (int i = 0; i < paramString.length(); i++) {
			char localChar = paramString.charAt(i);
			if (Character.isDigit(localChar) || Character.isLowerCase(localChar)
					|| Character.isUpperCase(localChar))
				localStringBuffer.append(localChar);
			else if (localChar < 256) {
				localStringBuffer.append("%");
				if (localChar < 16)
					localStringBuffer.append("0");
				localStringBuffer.append(Integer.toString(localChar, 16));
			} else {
				localStringBuffer.append("%u");
				localStringBuffer.append(Integer.toString(localChar, 16));
			}
		}
		return localStringBuffer.toString();
	}
}
