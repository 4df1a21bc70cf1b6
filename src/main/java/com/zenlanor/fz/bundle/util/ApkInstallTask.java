/*
 * Installs an APK file by root and, failing that, through the system installer. doInBackground
 * takes the File from params[0] and runs a root pm install through RootShell. Its InstallCallback
 * sets needsSystemInstall before execAsRoot returns. onPostExecute then reads fileMissing and
 * needsSystemInstall to call CommonUtil.installApk or to show a toast.
 */
package com.zenlanor.fz.bundle.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

// 安装apk文件
public final class ApkInstallTask extends AsyncTask
{
  private Context          context;
  private File             apkFile;

  private boolean          fileMissing      = false;
  boolean                  needsSystemInstall = true;

  public ApkInstallTask(Context context)
  {
    this.context = context;
  }

  @Override
  protected Object doInBackground(Object... params)
  {
    apkFile = (File) params[0];
    if (!apkFile.exists())
    {
      fileMissing = true;
    }
    else
    {
      // 路径加单引号，避免被 shell 解析
      String quotedPath = "'" + apkFile.getAbsolutePath().replace("'", "'\\''") + "'";
      // RootShell starts the su process and writes the pm line to that process's standard input.
      String[] command = new String[] {"su", "pm install -r " + quotedPath};
      RootShell.execAsRoot(command, new InstallCallback(this));
    }
    return needsSystemInstall;
  }

  @Override
  protected void onPostExecute(Object result)
  {
    if (!fileMissing)
    {
      if (needsSystemInstall)
      {
        CommonUtil.installApk(context, apkFile);
      }
      else
      {
        CommonUtil.showToast(context, "root自动安装成功");
      }
    }
    else
    {
      CommonUtil.showToast(context, "文件被移除，无法安装");
    }
  }
}
