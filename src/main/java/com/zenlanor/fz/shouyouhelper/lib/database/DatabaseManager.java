/*
 * Hands out the app's two SQLite wrappers, one on external storage and one internal, each kept as
 * a single instance stored on the CyouApplication object. Call getDatabase before close: close
 * only closes the instances this manager last looked up, and it uses the saved context to decide
 * whether to log.
 */
package com.zenlanor.fz.shouyouhelper.lib.database;

import android.content.Context;
import android.util.Log;

import com.zenlanor.fz.shouyouhelper.util.AppConfig;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

public class DatabaseManager {
	private SdCardDatabase sdCardDatabase;
	private InternalDatabase internalDatabase;
	private Context context;

	private static final String tag = DatabaseManager.class.getName();

	public final BaseDatabase getDatabase(Context context) {
		return getDatabase(context, StorageType.INNER);
	}

	/**
	 * Both instances are read from the application on every call, including the one not asked for,
	 * so a later close() closes both. The lookup is repeated inside the class lock so two threads
	 * cannot each create and store a new instance. A null storage falls through to the internal
	 * database.
	 */
	public final BaseDatabase getDatabase(Context context, StorageType storage) {
		this.context = context;
		sdCardDatabase = ((CyouApplication) context.getApplicationContext())
				.getSdCardDatabase();
		internalDatabase = ((CyouApplication) context.getApplicationContext())
				.getInternalDatabase();
		BaseDatabase db;
		if (storage == StorageType.CARD) {
			synchronized (SdCardDatabase.class) {
				sdCardDatabase = ((CyouApplication) context.getApplicationContext())
						.getSdCardDatabase();
				if (sdCardDatabase == null) {
					sdCardDatabase = new SdCardDatabase(context);
					((CyouApplication) context.getApplicationContext())
							.setSdCardDatabase(sdCardDatabase);
				}
				db = sdCardDatabase;
			}
		} else {
			synchronized (InternalDatabase.class) {
				internalDatabase = ((CyouApplication) context.getApplicationContext())
						.getInternalDatabase();
				if (internalDatabase == null) {
					internalDatabase = new InternalDatabase(context);
					((CyouApplication) context.getApplicationContext())
							.setInternalDatabase(internalDatabase);
				}
				db = internalDatabase;
			}

		}
		return db;
	}

	/**
	 * An exception from the first close skips the second and leaves both fields set; it is logged
	 * only when AppConfig.isDebug is true. Calling this before getDatabase does nothing.
	 */
	public final void close() {
		try {
			if (internalDatabase != null) {
				internalDatabase.close();
			}
			if (sdCardDatabase != null) {
				sdCardDatabase.close();
			}

			internalDatabase = null;
			sdCardDatabase = null;
		} catch (Exception e) {
			if (AppConfig.isDebug(context)) {
				Log.d(tag, "closeDabaBase", e);
			}
		}

	}

}
