package com.zenlanor.fz.bundle.util;

/**
 * Module state shared by AdLauncher, AdvertActivity and ResourceResolver.
 */
public final class BundleConfig
{
  /** meta-data APP_AD_TYPE, sent as appType */
  public static Integer appAdType;
  public static String  bundleTag;
  /** true while adverts are on; the ticked advert is downloaded only then */
  public static boolean enabled = false;
  /** package holding the bundle_* resources; set by BundleResourceLoader */
  public static String  bundlePackage;
}
