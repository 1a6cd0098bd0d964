package com.amoad.amoadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Stand-in for the AMoAd SDK's ad wall (an ad service, not rebuilt): a plain screen. */
public class AMoAdSdkWallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("AMoAd");
		setContentView(text);
	}
}
