package com.zenlanor.fz.bundle.util;

import android.graphics.Bitmap;

/**
 * 图片加载结果回调
 */
public interface ImageLoadListener
{
  void onLoaded(Bitmap bitmap);

  void onFailure();
}
