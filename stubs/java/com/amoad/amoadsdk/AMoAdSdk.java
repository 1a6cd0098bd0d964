package com.amoad.amoadsdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/** Stand-in for the AMoAd SDK (an ad service, not rebuilt): it logs the install's UUID as sent. */
public class AMoAdSdk {

	public static void sendUUID(Activity activity) {
		SharedPreferences pref = activity.getSharedPreferences("amoad", Activity.MODE_PRIVATE);
		if (!pref.contains("uuid")) {
			pref.edit().putString("uuid", UUID.randomUUID().toString()).commit();
		}
		Log.i("AMoAd", "UUID sent: " + pref.getString("uuid", null));
	}
}
