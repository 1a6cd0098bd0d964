/*
 * Inflates the icon layout once, at construction, and appends it to the given LinearLayout. If the
 * inflated root is an IconCell, it is registered with the shared IconLoader and its title text
 * size is set to 0.
 */
package jp.zenlatix.gusoku;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

public class IconAd {
	private Activity mActivity;
	private LinearLayout mLayout;
	private IconLoader<Integer> mIconLoader;
	
	public IconAd(Activity act, LinearLayout layout, IconLoader<Integer> iconLoader) {
		mActivity = act;
		mLayout = layout;
		mIconLoader = iconLoader;
		adInit();
	}	
	
	private void adInit() {
        try {
            View view = mActivity.getLayoutInflater().inflate(R.layout.icon, null);
            if (view instanceof IconCell) {
            	((IconCell)view).addToIconLoader(mIconLoader);
            	((IconCell)view).setTitleTextSize(0);
            }
            mLayout.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

	}
}
