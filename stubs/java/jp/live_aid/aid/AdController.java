package jp.live_aid.aid;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

/** Stand-in for the Live AID SDK (an ad service, not rebuilt): its ad is a plain dialog. */
public class AdController {
	private static final String TAG = "LiveAID";
	private final String mediaCode;
	private final Activity activity;

	public enum DialogType {
		ON_DEMAND
	}

	public AdController(String mediaCode, Activity activity) {
		this.mediaCode = mediaCode;
		this.activity = activity;
	}

	public static boolean isValidMediaCode(String mediaCode) {
		return mediaCode != null && mediaCode.length() > 0;
	}

	public void startPreloading() {
		// Nothing is fetched here, unlike the Live AID SDK, which preloads its ad.
		Log.i(TAG, "preloading " + mediaCode);
	}

	public void stopPreloading() {
		Log.i(TAG, "preloading stopped");
	}

	public void showDialog(DialogType type) {
		Log.i(TAG, "dialog " + type);
		new AlertDialog.Builder(activity).setMessage("Live AID").setPositiveButton("OK", null).show();
	}
}
