package com.zenlanor.fz.bundle.util;

import android.graphics.Bitmap;

import com.zenlanor.fz.bundle.network.HttpResponse;
import com.zenlanor.fz.bundle.network.ResponseCallback;
import com.zenlanor.fz.bundle.network.ResultCallback;

final class ImageLoadCallback implements ResultCallback, ResponseCallback
{
  final ImageCache        cache;
  final String            url;
  final ImageLoadListener listener;

  ImageLoadCallback(ImageCache cache, String url, ImageLoadListener listener)
  {
    this.cache = cache;
    this.url = url;
    this.listener = listener;
  }

  @Override
  public void onResult(Object result, HttpResponse response)
  {
    Bitmap bitmap = (Bitmap) result;
    if (bitmap != null)
    {
      cache.put(url, bitmap);
    }
    else
    {
      bitmap = cache.placeholder;
    }
    if (bitmap == null)
    {
      listener.onFailure();
    }
    else
    {
      listener.onLoaded(bitmap);
    }
  }

  @Override
  public void onResponse(HttpResponse response)
  {
    listener.onFailure();
  }
}
