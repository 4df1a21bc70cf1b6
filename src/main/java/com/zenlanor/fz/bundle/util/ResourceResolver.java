/*
 * Resolves ids, layouts and drawables by name from the Resources that BundleResourceLoader
 * returns. Names are looked up under BundleConfig.bundlePackage, not under the context's own
 * package. The constructor loads those Resources once, and every method reads them.
 */
package com.zenlanor.fz.bundle.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

public final class ResourceResolver
{
  private Resources resources;

  public ResourceResolver(Context context)
  {
    resources = BundleResourceLoader.loadBundleResources(context);
  }

  public final int getIdByName(String id)
  {
    return resources.getIdentifier(id, "id", BundleConfig.bundlePackage);
  }

  public final View inflateLayout(Context context, String layoutName)
  {
    // The layout is inflated with a null parent, so the returned view is unattached and the layout
    // params of its XML root are not applied.
    return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resources.getLayout(resources.getIdentifier(layoutName, "layout",
                                                                                                                             BundleConfig.bundlePackage)),
                                                                                  null);
  }

  public final int getDrawableId(String drawableName)
  {
    int drawableId = resources.getIdentifier(drawableName, "drawable", BundleConfig.bundlePackage);
    return drawableId;
  }

  public final Drawable getDrawable(String drawableName)
  {
    // getDrawableId returns 0 for an unknown name, and getDrawable(0) then throws
    // Resources.NotFoundException.
    Drawable drawable = resources.getDrawable(getDrawableId(drawableName));
    return drawable;
  }
}
