/*
 * Tests the Twitter path through host.Phone and its local TwitterServer. The first openTweetDialog
 * signs in through the browser and stores the access token. TweetActivity then shows the text with
 * the store link and a newspaper-style picture, and tapping its button posts the text and a PNG,
 * returns to Gusoku and raises tweetComplete. A forged verifier and an unknown stored token must
 * both fail without posting.
 */
package jp.zenlatix.gusoku;

import static jp.zenlatix.gusoku.StartTest.last;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;

import com.google.analytics.tracking.android.EasyTracker;

import host.Phone;
import host.ShadowGusoku;
import host.TwitterServer;

import java.util.Arrays;
import java.util.Collections;

import jp.zenlatix.gusoku.util.TwitterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import twitter4j.auth.AccessToken;

@RunWith(RobolectricTestRunner.class)
public class TweetTest {
	/**
	 * Starts with a space; the text of each post ends with it, for Facebook posts too.
	 */
	static final String LINK = " https://play.google.com/store/apps/details?id=jp.zenlatix.gusoku";

	@Test
	public void signsInThenTweetsTextAndNewspaperPicture() throws Exception {
		Phone phone = new Phone();
		Gusoku gusoku = phone.start();
		phone.type("openTweetDialog Nice catch!");
		// Sign-in finishes inside the typed call: the browser's visits lead back into the app,
		// which stores the token and shows this toast.
		assertEquals("認証成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(TwitterUtils.hasAccessToken(gusoku));
		TweetActivity post = (TweetActivity) phone.front();
		EditText text = post.findViewById(R.id.input_text);
		assertEquals("Nice catch!" + LINK, text.getText().toString());
		// Index 3 of getCompoundDrawables is the bottom drawable, so the picture sits below the
		// text.
		Bitmap paper = ((BitmapDrawable) text.getCompoundDrawables()[3]).getBitmap();
		assertEquals(450, paper.getWidth());
		// Near the corner the pixel is the paper colour; at the centre (225, 225) it is a grey
		// with equal channels that differs from the paper, so something grey has been drawn over
		// the paper's middle.
		assertEquals(0xFFF2ECDC, paper.getPixel(2, 2));
		int grey = paper.getPixel(225, 225);
		assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey) && grey != paper.getPixel(2, 2));

		phone.type("tap action_tweet");
		assertEquals("Nice catch!" + LINK, last(TwitterServer.statuses).text);
		// Only the first four bytes are compared: the PNG signature shows the picture was
		// PNG-encoded, as GraphicUtil.bitmap2InputStream produces.
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(last(TwitterServer.statuses).media, 4));
		assertSame(gusoku, phone.front());
		assertEquals(Collections.singletonList("tweetComplete"), ShadowGusoku.events);
		// TweetActivity reports its stop to EasyTracker, so it went through onStop after
		// finishing.
		assertTrue(EasyTracker.activities.contains("stop TweetActivity"));

		int browsed = phone.others.size();
		phone.type("openTweetDialog Again");
		// With the token stored, the second dialog opens without visiting the browser, so others
		// does not grow.
		assertEquals(browsed, phone.others.size());
		assertEquals("Again" + LINK, ((EditText) phone.front().findViewById(R.id.input_text)).getText().toString());
	}

	@Test
	public void refusedVerifierAndUnknownTokenFail() throws Exception {
		Phone phone = new Phone();
		Gusoku gusoku = phone.start();
		phone.type("openTweetDialog First");
		phone.type("back");
		phone.browse("gusoku://twitter?oauth_verifier=forged");
		phone.settle();
		assertEquals("認証失敗", ShadowToast.getTextOfLatestToast());
		assertSame(gusoku, phone.front());

		// A token that the server does not know: the tweet is refused, nothing is stored, and the
		// post screen stays up for another try.
		TwitterUtils.storeAccessToken(gusoku, new AccessToken("unknown-token", "secret"));
		phone.type("openTweetDialog Refused");
		TweetActivity post = (TweetActivity) phone.front();
		int kept = TwitterServer.statuses.size();
		phone.type("tap action_tweet");
		assertEquals("ツイートに失敗しました。", ShadowToast.getTextOfLatestToast());
		assertEquals(kept, TwitterServer.statuses.size());
		assertSame(post, phone.front());
		assertTrue(ShadowGusoku.events.isEmpty());
	}
}
