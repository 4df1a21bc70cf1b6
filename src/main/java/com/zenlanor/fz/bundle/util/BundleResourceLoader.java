package com.zenlanor.fz.bundle.util;

import android.content.Context;
import android.content.res.Resources;

public final class BundleResourceLoader
{
  /**
   * The bundle_* resources ship in the host app, so its own package and Resources are used.
   */
  public static Resources loadBundleResources(Context context)
  {
    BundleConfig.bundlePackage = context.getPackageName();
    return context.getResources();
  }
}
