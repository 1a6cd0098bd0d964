package jp.peldeVan.android;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad-measurement SDK's LTV manager (not rebuilt): it logs and keeps each
 * conversion sent, as its ordinal number and, when given, its data.
 */
public class LtvManager {
	public static final List<String> sent = new CopyOnWriteArrayList<String>();

	public LtvManager(AdManager adManager) {
	}

	public void sendLtvConversion(int ordinalNumber) {
		record(String.valueOf(ordinalNumber));
	}

	public void sendLtvConversion(int ordinalNumber, String data) {
		record(ordinalNumber + " " + data);
	}

	/** No parameters are kept between conversions here. */
	public void clearParam() {
	}

	private static void record(String conversion) {
		Log.i("LtvManager", "LTV conversion sent: " + conversion);
		sent.add(conversion);
	}
}
