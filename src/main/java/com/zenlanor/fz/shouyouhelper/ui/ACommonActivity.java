/*
 * Base activity that keeps a static list of live instances so that finishAll can close them. Each
 * activity gets the shared TaskManager, its own ServerApi and an ActivityHandler registered with
 * the application's handler registry. The application and TCAgent are told about resume and pause.
 * onDestroy removes both the handler registration and the list entry.
 */
package com.zenlanor.fz.shouyouhelper.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.zenlanor.fz.shouyouhelper.task.ServerApi;
import com.zenlanor.fz.shouyouhelper.task.TaskManager;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;
import com.zenlanor.fz.shouyouhelper.util.HandlerRegistry;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class ACommonActivity extends FragmentActivity {

	private static Vector activityStack = new Vector();

	public static void finishAll() {
		// Works on a copy and clears the list first, so activities removing themselves in
		// onDestroy don't alter the list being walked; activities already finishing are skipped.
		List activities = new ArrayList(activityStack);
		activityStack.clear();
		Iterator iterator = activities.iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			Activity activity = (Activity) iterator.next();
			if (activity.isFinishing())
				continue;
			activity.finish();
		}
	}

	protected TaskManager dataHelper;

	public ServerApi taskLoader;

	private HandlerRegistry appContext;

	protected ActivityHandler messageHandler;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		activityStack.add(this);
		this.dataHelper = TaskManager.getInstance();
		this.taskLoader = new ServerApi(this);
		this.appContext = (CyouApplication) getApplicationContext();
		if (appContext != null) {
			this.messageHandler = new ActivityHandler(this);
			appContext.addHandler(messageHandler);
		}
	}

	@Override
	protected void onDestroy() {
		if ((appContext != null) && (messageHandler != null)) {
			appContext.removeHandler(messageHandler);
		}
		activityStack.remove(this);
		super.onDestroy();
	}

	protected void onMessage(Message message) {
	}

	/**
	 * Clearing the context on pause and setting it on resume keeps the application pointing only
	 * at the activity in the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		((CyouApplication) getApplication()).setContext(null);

		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		((CyouApplication) this.getApplication()).setContext(this);

		TCAgent.onResume(this);

		super.onResume();
	}

	/**
	 * The body is empty and super is not called, so nothing the superclass would save, such as
	 * fragment and view state, is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
