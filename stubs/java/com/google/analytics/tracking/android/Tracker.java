package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Google Analytics' tracker (not rebuilt): it logs and keeps what is sent. */
public class Tracker {
	public final List<String> views = new CopyOnWriteArrayList<String>();
	/** Each event as category/action/label. */
	public final List<String> events = new CopyOnWriteArrayList<String>();

	public void sendView(String screen) {
		Log.i("EasyTracker", "view " + screen);
		views.add(screen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		String event = category + "/" + action + "/" + label;
		Log.i("EasyTracker", "event " + event);
		events.add(event);
	}
}
