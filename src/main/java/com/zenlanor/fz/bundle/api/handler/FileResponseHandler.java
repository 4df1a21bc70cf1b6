/*
 * Returns the connection's tag unchanged as a File; the charset is ignored, and a tag that is not
 * a File throws ClassCastException.
 */
package com.zenlanor.fz.bundle.api.handler;

import com.zenlanor.fz.bundle.network.ResponseParser;

import java.io.File;

public final class FileResponseHandler extends ResponseParser {

    @Override
    public Object parse(Object tag, String charset) {
        return (File) tag;
    }

}
