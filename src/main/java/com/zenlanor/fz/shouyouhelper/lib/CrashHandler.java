/*
 * Writes an uncaught exception's stack trace as a fatal log entry, then forwards the exception to
 * the default handler captured at construction.
 */
package com.zenlanor.fz.shouyouhelper.lib;

import android.content.Context;

import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String className = CrashHandler.class.getName();
	private Context context;
	
	// 系统默认异常处理
	private Thread.UncaughtExceptionHandler defaultHandler = null;

	/**
	 * Construct this before installing it as the default handler, or defaultHandler would capture
	 * this object itself.
	 */
	public CrashHandler(Context context) {
		this.context=context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			Logger.logFatal(context, className,ToolUtil.getStackTraceString(ex));
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}finally{
			// The finally block runs even after the catch returns, so forwarding happens whether
			// or not logging failed.
			if (defaultHandler != null) // 递交给系统处理
				defaultHandler.uncaughtException(thread, ex);
		}
	}

}
