package com.zenlanor.fz.bundle.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenlanor.fz.bundle.network.BitmapParser;
import com.zenlanor.fz.bundle.network.HttpRequest;
import com.zenlanor.fz.shouyouhelper.api.image.BitmapCache;

/**
 * Pictures by url, kept in memory and in the dirName folder of the file cache (BitmapCache);
 * missing ones are downloaded.
 */
public final class ImageCache
{
  private final Context     context;
  private final BitmapCache cache;
  Bitmap                    placeholder;

  public ImageCache(Context context, String dirName)
  {
    this.context = context;
    cache = new BitmapCache(context, dirName);
  }

  /** Given instead of a picture that downloads but does not decode. */
  public void setPlaceholder(Bitmap placeholder)
  {
    this.placeholder = placeholder;
  }

  /** The cached picture, or null on a miss. */
  public Bitmap getBitmap(String url)
  {
    return cache.getBitmap(url);
  }

  final void put(String url, Bitmap bitmap)
  {
    cache.putBitmap(url, bitmap);
  }

  /** Calls back at once from the cache, else after the download. */
  public void load(String url, ImageLoadListener listener)
  {
    Bitmap bitmap = getBitmap(url);
    if (bitmap != null)
    {
      listener.onLoaded(bitmap);
      return;
    }
    ImageLoadCallback callback = new ImageLoadCallback(this, url, listener);
    HttpRequest request = ImageRequests.newGetRequest(context, url);
    request.setResponseHandler(new BitmapParser());
    request.setResultHandler(callback);
    request.setFailureListener(callback);
    request.execute();
  }
}
