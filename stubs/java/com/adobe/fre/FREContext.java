package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

/** Stand-in for the AIR runtime's extension context (the runtime is not served). */
public abstract class FREContext {
	private Activity activity;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/** The runtime's side: it hands in the AIR app's activity. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
