/*
 * Decodes the whole byte array as a Bitmap and ignores the charset; BitmapFactory returns null for
 * undecodable bytes.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PlainBitmapParser extends ResultParser {
    public Bitmap decodeBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    public Object decode(Object data, String dataCharset) {
        return decodeBitmap((byte[]) data);
    }
}
