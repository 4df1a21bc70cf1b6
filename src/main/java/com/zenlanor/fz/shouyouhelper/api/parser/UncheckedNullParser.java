/*
 * A parser whose decode ignores its input and charset and always returns null.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

public final class UncheckedNullParser extends ResultParser {
    @Override
    public final Object decode(Object data, String dataCharset) {
        return null;
    }
}
