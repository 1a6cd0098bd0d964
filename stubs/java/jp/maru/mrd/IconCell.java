package jp.maru.mrd;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** Stand-in for the Aster icon ad SDK's cell (an ad service, not rebuilt): a plain placeholder ad. */
public class IconCell extends TextView {

	public IconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addToIconLoader(IconLoader<?> loader) {
		loader.add(this);
	}

	public void setTitleTextSize(float size) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	void showAd() {
		setText("AD");
		setBackgroundColor(0xFFE0A020);
	}
}
