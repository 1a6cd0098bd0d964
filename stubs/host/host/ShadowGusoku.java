package host;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.zenlatix.gusoku.Gusoku;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the engine's native library cocos2dlua (the engine is not rebuilt). Once Gusoku is
 * shadowed, Robolectric skips its System.loadLibrary; its two native methods run here.
 */
@Implements(Gusoku.class)
public class ShadowGusoku extends ShadowActivity {
	/** The events that the game received, in order. */
	public static final List<String> events = new CopyOnWriteArrayList<String>();

	@Implementation
	protected static void nativeEventJni(String event) {
		Log.i("Engine", "the game gets " + event);
		events.add(event);
	}

	/** Saves the frame, in one colour, 640 px wide (the game's design width) with the view's aspect. */
	@Implementation
	protected static void saveCCScreenShotJni() throws Exception {
		Gusoku me = ReflectionHelpers.getStaticField(Gusoku.class, "me");
		View view = ((ViewGroup) me.findViewById(android.R.id.content)).getChildAt(0);
		int height = view.getWidth() > 0 ? 640 * view.getHeight() / view.getWidth() : 960;
		Bitmap frame = Bitmap.createBitmap(640, height, Bitmap.Config.ARGB_8888);
		frame.eraseColor(0xFF3080C0);
		try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("screenshot.png", 0)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Log.i("Engine", "screenshot.png saved, 640x" + height);
	}
}
