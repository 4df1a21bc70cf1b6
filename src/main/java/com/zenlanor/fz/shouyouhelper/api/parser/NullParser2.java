package com.zenlanor.fz.shouyouhelper.api.parser;

public final class NullParser2 extends ResultParser {
    @Override
    public final Object decode(Object data, String dataCharset) {
        return null;
    }
}
