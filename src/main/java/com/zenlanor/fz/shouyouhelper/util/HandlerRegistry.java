/*
 * Lets code register and unregister Handlers for the application's messages.
 */
package com.zenlanor.fz.shouyouhelper.util;

import android.os.Handler;

public abstract interface HandlerRegistry
{
  public abstract void addHandler(Handler handler);

  public abstract void removeHandler(Handler handler);
}
