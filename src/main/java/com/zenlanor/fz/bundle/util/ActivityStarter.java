package com.zenlanor.fz.bundle.util;

import android.app.Activity;
import android.os.Bundle;

import com.zenlanor.fz.bundle.launch.AdLauncher;

/**
 * 广告模块入口：先走广告流程，再打开 mainActivityClass。
 */
public final class ActivityStarter
{
  public static void startActivity(Activity activity, Class mainActivityClass, Bundle extras, String bundleTag)
  {
    new AdLauncher(activity, mainActivityClass, extras, bundleTag).requestAdInfo();
  }
}
