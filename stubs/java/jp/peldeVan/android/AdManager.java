package jp.peldeVan.android;

import android.app.Activity;

/** Stand-in for the ad-measurement SDK (not rebuilt): made for the app's activity. */
public class AdManager {

	public AdManager(Activity activity) {
	}
}
