package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Google Analytics' EasyTracker (not rebuilt): it logs and keeps each activity's
 * start and stop.
 */
public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();
	public static final List<String> activities = new CopyOnWriteArrayList<String>();

	public static EasyTracker getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	/**
	 * The context is ignored here, unlike Google Analytics, which reads its settings through it.
	 */
	public void setContext(Context context) {
	}

	public void activityStart(Activity activity) {
		record("start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		record("stop " + activity.getClass().getSimpleName());
	}

	private static void record(String what) {
		Log.i("EasyTracker", what);
		activities.add(what);
	}
}
