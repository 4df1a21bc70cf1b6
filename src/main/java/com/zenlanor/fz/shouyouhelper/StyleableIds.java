package com.zenlanor.fz.shouyouhelper;

public final class StyleableIds
{
  /**
   * Each array holds ascending attribute ids. The name gives only the length, e.g. quintetAttrs
   * holds five ids and nonetAttrsA holds nine.
   */
  public static final int[] pairAttrs = {2130771968, 2130771969};
  public static final int[] quintetAttrs = {2130771988, 2130771989, 2130771990, 2130771991, 2130771992};
  public static final int[] nonetAttrsA = {2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001};
  public static final int[] nonetAttrsB = {2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987};
  public static final int[] septetAttrs = {2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008};
  public static final int[] nonetAttrsC = {2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978};
}
