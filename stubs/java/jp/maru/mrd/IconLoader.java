package jp.maru.mrd;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Aster icon ad SDK's loader (an ad service, not rebuilt): while it is loading,
 * each of its cells shows a plain placeholder ad.
 */
public class IconLoader<T> {
	private final List<IconCell> cells = new ArrayList<IconCell>();
	private boolean loading;

	public IconLoader(String mediaCode, Context context) {
	}

	public void setRefreshInterval(int seconds) {
	}

	public void startLoading() {
		Log.i("Aster", "loading");
		loading = true;
		for (IconCell cell : cells) {
			cell.showAd();
		}
	}

	public void stopLoading() {
		Log.i("Aster", "loading stopped");
		loading = false;
	}

	public boolean isLoading() {
		return loading;
	}

	void add(IconCell cell) {
		cells.add(cell);
		if (loading) {
			cell.showAd();
		}
	}
}
