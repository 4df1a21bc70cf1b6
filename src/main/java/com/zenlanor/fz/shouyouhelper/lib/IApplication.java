/*
 * Application subclass whose startup adds nothing to the platform's onCreate.
 */
package com.zenlanor.fz.shouyouhelper.lib;

import android.app.Application;

public class IApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
