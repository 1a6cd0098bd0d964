/*
 * Checks what the first launch of Gusoku sets up, and holds the last helper that the other tests
 * share.
 */
package jp.zenlatix.gusoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.view.ViewGroup;

import com.facebook.Session;
import com.google.analytics.tracking.android.EasyTracker;

import host.Phone;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Gives the list's final element; an empty list throws IndexOutOfBoundsException.
	 */
	static <T> T last(List<T> list) {
		return list.get(list.size() - 1);
	}

	@Test
	public void opensWithTheEngineViewAndSendsTheMainView() throws Exception {
		Gusoku gusoku = new Phone().start();

		ViewGroup content = gusoku.findViewById(android.R.id.content);
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof LuaGLSurfaceView);
		// While the game is in front, the volume keys control the music stream.
		assertEquals(AudioManager.STREAM_MUSIC, gusoku.getVolumeControlStream());
		// Phone.start clears the Facebook session first, so an active one here was opened during
		// the launch.
		assertNotNull(Session.getActiveSession());
		assertNotNull(gusoku.getSharedPreferences("amoad", 0).getString("uuid", null));
		assertEquals("/Gusoku/Main", last(EasyTracker.getTracker().views));
	}
}
