/*
 * Internal-storage database whose open() lazily opens a writable handle through
 * InternalDatabaseHelper, which reads the context field for error logging.
 */
package com.zenlanor.fz.shouyouhelper.lib.database;

import android.content.Context;

public class InternalDatabase extends BaseDatabase {
	private static final String tag = InternalDatabase.class.getName();

	Context context;

	public InternalDatabase(Context context) {
		this.context = context;
	}

	@Override
	public final void open() {
		// A new handle is made only when none exists yet or the previous one was closed; an open
		// handle is reused.
		if (database == null || database.isOpen() == false) {
			database = new InternalDatabaseHelper(this, context)
					.getWritableDatabase();
		}
	}
}
