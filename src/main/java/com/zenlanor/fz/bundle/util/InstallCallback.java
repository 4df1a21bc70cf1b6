/*
 * Turns a root command result into the owning ApkInstallTask's flag. A result of 1 clears
 * needsSystemInstall and -1 sets it, while any other code leaves it unchanged.
 */
package com.zenlanor.fz.bundle.util;

final class InstallCallback implements CommandCallback
{
  final ApkInstallTask task;

  InstallCallback(ApkInstallTask task)
  {
    this.task = task;
  }

  @Override
  public void onResult(int exitCode)
  {
    if (exitCode == 1)
    {
      task.needsSystemInstall = false;
    }
    else if (exitCode == -1)
    {
      task.needsSystemInstall = true;
    }
  }
}
