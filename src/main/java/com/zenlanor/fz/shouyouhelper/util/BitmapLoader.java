/*
 * Decodes a bitmap from a file path on every call with BitmapFactory.decodeFile, which returns
 * null when the file cannot be decoded.
 */
package com.zenlanor.fz.shouyouhelper.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

public class BitmapLoader
{
  private static final String TAG = BitmapLoader.class.getName();
  private static volatile HashMap cache = new HashMap();

  public static Bitmap loadBitmap(String filePath) {
    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
    return bitmap;
  }
}
