/*
 * Robolectric tests, driven through host.Phone, of the ads and analytics that Gusoku wires up.
 * They cover the live-aid dialog and its launch counter, the bottom banner and icon row, the top
 * icon row shown and hidden by game calls, the two offer walls, and the trackView and trackEvent
 * calls. Each test starts a fresh Phone, but counters such as GameFeatAppController.shown are
 * static, so they are read before an action and compared after it.
 */
package jp.zenlatix.gusoku;

import static jp.zenlatix.gusoku.StartTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.google.analytics.tracking.android.EasyTracker;

import host.Phone;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * The first child of the content frame, whose child 0 is the engine view (see StartTest). The
	 * ad layouts are added after it, so the tests below read the banner at index 1, the bottom
	 * icons at 2 and the top icons at 3.
	 */
	private static ViewGroup graphicLayout(Gusoku gusoku) {
		return (ViewGroup) ((ViewGroup) gusoku.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The row of three icon cells in a layout that initIconAd added. */
	private static LinearLayout iconRow(ViewGroup layout) {
		LinearLayout row = (LinearLayout) layout.getChildAt(0);
		assertEquals(3, row.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals("AD", ((IconCell) ((ViewGroup) row.getChildAt(i)).getChildAt(0)).getText().toString());
		}
		return row;
	}

	@Test
	public void liveAidShowsOnEveryFifthStartAndTheCountGoesUp() throws Exception {
		Phone first = new Phone();
		Gusoku gusoku = first.start();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// The count lives in the "live_aid" preferences, which outlast Phone.stop within a test;
		// the first start shows the dialog and stores 1.
		assertEquals(1, gusoku.getSharedPreferences("live_aid", 0).getInt("LIVE_AID_COUNT", -1));
		first.stop();

		gusoku = new Phone().start();
		// Still one dialog in total: the second start stores 2 and shows none.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(2, gusoku.getSharedPreferences("live_aid", 0).getInt("LIVE_AID_COUNT", -1));
	}

	@Test
	public void bannerAndBottomIconRowOnceTheViewHasItsSize() throws Exception {
		Phone phone = new Phone();
		ViewGroup graphic = graphicLayout(phone.start());
		assertEquals(3, graphic.getChildCount());

		ImageButton banner = (ImageButton) ((ViewGroup) graphic.getChildAt(1)).getChildAt(0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		// The banner is half the layout's width and 1/11.2 of its height, truncated to int. On a
		// 480x800 layout that is 240 by 71.
		assertEquals(graphic.getWidth() / 2, params.width);
		assertEquals((int) (graphic.getHeight() / 11.2f), params.height);
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

		// Child 2 holds the bottom icon row, pinned to the bottom-right corner.
		int[] rules = ((RelativeLayout.LayoutParams) iconRow((ViewGroup) graphic.getChildAt(2)).getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);

		int shown = GameFeatAppController.shown;
		// The banner is the first shown ImageButton that Phone finds, and tapping it shows the
		// GameFeat wall once more.
		phone.type("tap ImageButton");
		assertEquals(shown + 1, GameFeatAppController.shown);
	}

	@Test
	public void topIconRowShowsAndHides() throws Exception {
		Phone phone = new Phone();
		Gusoku gusoku = phone.start();
		ViewGroup graphic = graphicLayout(gusoku);
		phone.type("showAsterAd");
		assertEquals(4, graphic.getChildCount());
		int[] rules = ((RelativeLayout.LayoutParams) iconRow((ViewGroup) graphic.getChildAt(3)).getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		// iconAdLoader is private to Gusoku and is read by reflection, to show that hiding the row
		// also stops loading, not only removes the view.
		IconLoader<?> loader = ReflectionHelpers.getField(gusoku, "iconAdLoader");
		assertTrue(loader.isLoading());

		phone.type("hideAsterAd");
		assertEquals(3, graphic.getChildCount());
		assertFalse(loader.isLoading());
	}

	@Test
	public void walls() throws Exception {
		Phone phone = new Phone();
		Gusoku gusoku = phone.start();
		int shown = GameFeatAppController.shown;
		phone.type("showGameFeat");
		assertEquals(shown + 1, GameFeatAppController.shown);

		phone.type("showAMoAd");
		// The AMoAd wall is one of the app's own activities, so Phone opens it on its stack; back
		// finishes it and Gusoku is in front again.
		assertTrue(phone.front() instanceof AMoAdSdkWallActivity);
		phone.type("back");
		assertSame(gusoku, phone.front());
	}

	@Test
	public void trackViewAndTrackEventReachTheTracker() throws Exception {
		Phone phone = new Phone();
		phone.start();
		phone.type("trackView /title");
		phone.type("trackEvent play | game | stage1");

		// trackEvent takes action | category | label and reaches the tracker as
		// category/action/label, so "play | game | stage1" becomes "game/play/stage1".
		assertEquals("/title", last(EasyTracker.getTracker().views));
		assertEquals("game/play/stage1", last(EasyTracker.getTracker().events));
	}
}
