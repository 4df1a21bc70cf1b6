/*
 * Static logging helpers: debug and error messages reach logcat only when AppConfig reports a
 * debug build. Fatal messages are also appended to fatal_error.log in the file cache, whatever the
 * build type.
 */
package com.zenlanor.fz.shouyouhelper.lib;

import android.content.Context;
import android.util.Log;

import com.zenlanor.fz.shouyouhelper.lib.filecache.FileCacheFactory;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public final class Logger {

	public static void logException(Context context, String className,Exception e) {
		logError(context, className, ToolUtil.getStackTraceString(e));
	}

	public static void logDebug(Context context, String className, Object msg) {
		if (AppConfig.isDebug(context)) {
			Log.d(className, String.valueOf(msg));
		}
	}

	public static void logError(Context context, String className, String errorMsg) {
		if (AppConfig.isDebug(context)) {
			Log.e(className, errorMsg);
		}
	}

	private static boolean writeFatalLog(Context context, String message) {
		boolean written = false;
		// Null or whitespace-only messages write nothing and return false.
		if ((message == null) || (message.trim().equals("")))
			return written;
		File logFile = FileCacheFactory.create(context).getOrCreateFile("fatal_error.log");
		if (logFile != null)
			try {
				// The true flag opens the file in append mode, so each fatal message follows the
				// earlier ones with no separator inserted.
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(new FileOutputStream(
								logFile.getAbsolutePath(), true)));
				try {
					writer.write(message);
				} finally {
					writer.close();
				}
				written = true;
			} catch (IOException e) {
			}
		return written;
	}

	public static void logFatal(Context context, String className,
			String errorMessage) {
		writeFatalLog(context, errorMessage);
		if (AppConfig.isDebug(context))
			Log.e("FATAL | " + className, errorMessage);
	}
}
