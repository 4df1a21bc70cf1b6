package com.zenlanor.fz.bundle.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public final class CommonUtil
{
  /** 存储卡已挂载且有剩余空间 */
  public static boolean isStorageAvailable()
  {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
           && Environment.getExternalStorageDirectory().getFreeSpace() > 0;
  }

  public static void showToast(Context context, String text)
  {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
  }

  /** 调用系统安装器 */
  public static void installApk(Context context, File apkFile)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /** Application meta-data as int, 0 when absent */
  public static int getMetaDataInt(Context context, String key)
  {
    try
    {
      return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt(key);
    }
    catch (Exception e)
    {
      return 0;
    }
  }

  /** lower-case hex MD5 of the UTF-8 text */
  public static String md5(String text)
  {
    try
    {
      return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
    }
    catch (Exception e)
    {
      return "";
    }
  }

  /** lower-case hex MD5 of the file, "" when it cannot be read */
  public static String md5(File file)
  {
    try
    {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      InputStream in = new FileInputStream(file);
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) != -1;)
      {
        digest.update(buffer, 0, n);
      }
      in.close();
      return toHex(digest.digest());
    }
    catch (Exception e)
    {
      return "";
    }
  }

  private static String toHex(byte[] bytes)
  {
    return String.format("%032x", new BigInteger(1, bytes));
  }

  public static long getCurrentTime()
  {
    return System.currentTimeMillis();
  }

  /** A file name safe for any url */
  public static String toFileName(String url)
  {
    return md5(url);
  }

  public static String encodeBase64(byte[] data)
  {
    return Base64.encodeToString(data, Base64.NO_WRAP);
  }
}
