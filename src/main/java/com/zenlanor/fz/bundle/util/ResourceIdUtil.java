/*
 * Resolves a view id by name in the context's own package; getIdentifier yields 0 when no name
 * matches.
 */
package com.zenlanor.fz.bundle.util;

import android.content.Context;

public final class ResourceIdUtil
{
  public static int getIdByName(Context context, String name)
  {
    return context.getResources().getIdentifier(name, "id", context.getPackageName());
  }
}
