/*
 * Runs a program, feeds it lines on standard input and reports through a CommandCallback whether
 * it succeeded. execAsRoot starts command[0], writes each later element and then an exit line, and
 * reads stdout on the calling thread. Meanwhile drainErrors collects stderr on a second thread, so
 * neither pipe can fill and block the process. The call blocks until the process ends, and the
 * finally block then passes 1 or -1 to the callback.
 */
package com.zenlanor.fz.bundle.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class RootShell
{
  /**
   * 执行命令
   * @param command 第一项为要启动的程序，其余各项逐行写入其标准输入
   * @param callback 结果回调，可为空
   */
  public static void execAsRoot(String[] command, CommandCallback callback)
  {
    // A null command array does nothing, and the callback is never called.
    if (command != null)
    {
      boolean success = false;
      BufferedReader stdout = null;
      BufferedReader stderr = null;
      DataOutputStream dos = null;
      InputStream errorStream = null;
      InputStream inputStream = null;
      Process process = null;
      StringBuffer errmsg = new StringBuffer();
      StringBuffer outmsg = new StringBuffer();

      // With an empty array, command[0] throws ArrayIndexOutOfBoundsException, which neither catch
      // handles. The finally block still reports -1, and then the exception leaves the method.
      try
      {
        // 执行命令
        process = Runtime.getRuntime().exec(command[0]);
        errorStream = process.getErrorStream();
        inputStream = process.getInputStream();

        stderr = new BufferedReader(new InputStreamReader(errorStream), 2048);
        stdout = new BufferedReader(new InputStreamReader(inputStream), 2048);
        dos = new DataOutputStream(process.getOutputStream());

        if (command.length > 0)
        {
          // Elements from index 1 on become input lines. For {"su", "pm install -r 'a.apk'"}, the
          // shell receives that single pm line.
          for (int i = 1; i < command.length; i++)
          {
            String writeMsg = command[i];
            dos.writeBytes(writeMsg + "\n");
          }
        }
        // The trailing exit line ends the shell once the given lines have run, so stdout reaches
        // end of stream and the read loop below can finish.
        dos.writeBytes("exit\n");
        dos.flush();

        // Stderr is drained on its own thread while this thread reads stdout, so output filling
        // one pipe cannot stall the process while the other pipe is read.
        String line;
        // 错误信息
        Thread errThread = drainErrors(stderr, errmsg);
        // 输出信息
        while ((line = stdout.readLine()) != null)
        {
          outmsg.append(line + "\n");
        }
        // Joining makes errmsg complete before the certificate check reads it.
        errThread.join();

        // waitFor returns the exit status, so waitResult and exitCode hold the same value, and
        // success needs it to be 0.
        int waitResult = process.waitFor();
        int exitCode = process.exitValue();
        // 签名不一致时视为失败
        if (errmsg.toString().contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES"))
        {
          // The certificate message wins even when the exit status is 0. A nonzero status without
          // that message also leaves success false.
          success = false;
        }
        else if (exitCode == 0 && waitResult == 0)
        {
          success = true;
        }
        dos.close();
        process.destroy();
      }
      catch (IOException e)
      {
        // 按失败回调
      }
      catch (InterruptedException e)
      {
        // 按失败回调
      }
      finally
      {
        // Each stream is closed in its own try, so a failure on one still lets the others close
        // and the process be destroyed.
        try
        {
          if (dos != null)
          {
            dos.close();
          }
        }
        catch (IOException e)
        {
        }

        try
        {
          if (inputStream != null)
          {
            inputStream.close();
          }
        }
        catch (IOException e)
        {
        }

        try
        {
          if (errorStream != null)
          {
            errorStream.close();
          }
        }
        catch (IOException e)
        {
        }

        if (process != null)
        {
          process.destroy();
        }

        // The callback runs in finally, so it reports -1 after an IOException, after an interrupt
        // or after an uncaught exception. It is always called on the thread that called
        // execAsRoot.
        if (callback != null)
        {
          if (success)
          {
            callback.onResult(1);
          }
          else
          {
            callback.onResult(-1);
          }
        }
      }
    }
  }

  /**
   * Starts and returns a thread that appends each stderr line to sb until end of stream. A read
   * error simply ends the thread.
   */
  private static Thread drainErrors(final BufferedReader reader, final StringBuffer sb)
  {
    Thread t = new Thread()
    {
      @Override
      public void run()
      {
        try
        {
          String line;
          while ((line = reader.readLine()) != null)
          {
            // Lines are joined with no separator. The certificate check only needs a substring
            // match.
            sb.append(line);
          }
        }
        catch (IOException e)
        {
        }
      }
    };
    t.start();
    return t;
  }
}
