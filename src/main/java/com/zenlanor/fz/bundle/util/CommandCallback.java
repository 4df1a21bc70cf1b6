package com.zenlanor.fz.bundle.util;

/**
 * 提供回调接口，知道是否有异常
 */
public abstract interface CommandCallback
{
  /**
   * @param result 1 表示执行成功，-1 表示失败
   */
  public abstract void onResult(int result);
}
