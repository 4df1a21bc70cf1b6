package com.zenlanor.fz.bundle.util;

import android.content.Context;

import com.zenlanor.fz.bundle.network.HttpRequest;

public final class ImageRequests
{
  /**
   * A GET request for url; the connection adds the User-Agent.
   */
  public static HttpRequest newGetRequest(Context context, String url)
  {
    HttpRequest request = new HttpRequest(context, 1);
    request.setUrl(url);
    return request;
  }
}
