/*
 * Decodes raw response bytes into an Android Bitmap; the charset argument is ignored for image
 * data.
 */
package com.zenlanor.fz.bundle.network;

import android.graphics.BitmapFactory;

public final class BitmapParser extends ResponseParser {

    public BitmapParser() {
    }

    @Override
    public final Object parse(Object o, String charsetName) {
        byte[] data = ((byte[]) o);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

}
