/*
 * Passes the result through, only casting it to File.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import java.io.File;

public final class FileParser extends ResultParser {
	@Override
	public final Object decode(Object data, String dataCharset) {
		return (File) data;
	}
}
