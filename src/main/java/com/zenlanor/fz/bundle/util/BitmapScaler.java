package com.zenlanor.fz.bundle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

public final class BitmapScaler
{
  /**
   * Scales a picture designed for a width x height screen to the device screen.
   */
  public static Bitmap scaleBitmap(Context context, Bitmap bitmap, int width, int height)
  {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * dm.widthPixels / width),
                                     Math.max(1, bitmap.getHeight() * dm.heightPixels / height), true);
  }
}
