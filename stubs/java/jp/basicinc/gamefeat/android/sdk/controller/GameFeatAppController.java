package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the GameFeat SDK (an ad service, not rebuilt): showing its wall is logged and counted. */
public class GameFeatAppController {
	public static int shown = 0;

	public static void show(Activity activity) {
		shown++;
		Log.i("GameFeat", "wall shown over " + activity.getClass().getSimpleName());
	}
}
