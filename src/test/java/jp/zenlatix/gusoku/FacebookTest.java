/*
 * Tests the Facebook path through host.Phone. openFacebookDialog opens a session with publish
 * permission and shows TweetActivity as the post screen. Tapping its button uploads the message
 * with the store link and a 450-pixel-wide picture, returns to Gusoku and raises fbPostComplete.
 * If the session is closed, the upload fails with a toast and the post screen stays open.
 */
package jp.zenlatix.gusoku;

import static jp.zenlatix.gusoku.StartTest.last;
import static jp.zenlatix.gusoku.TweetTest.LINK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.facebook.Request;
import com.facebook.Session;

import host.Phone;
import host.ShadowGusoku;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	@Test
	public void signsInGetsPublishPermissionAndPosts() throws Exception {
		Phone phone = new Phone();
		Gusoku gusoku = phone.start();
		phone.type("openFacebookDialog Look at this");
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		TweetActivity post = (TweetActivity) phone.front();
		// The same TweetActivity serves for Facebook, with its button labelled "投稿".
		assertEquals("投稿", ((Button) post.findViewById(R.id.action_tweet)).getText().toString());
		((EditText) post.findViewById(R.id.input_text)).append(" #gusoku");

		int uploads = Request.uploads.size();
		phone.type("tap action_tweet");
		assertEquals(uploads + 1, Request.uploads.size());
		// The message is the typed text, then LINK, then whatever the user added in the text
		// field.
		assertEquals("Look at this" + LINK + " #gusoku", last(Request.uploads).getParameters().getString("message"));
		assertEquals(450, last(Request.uploads).photo.getWidth());
		assertSame(gusoku, phone.front());
		assertEquals(Collections.singletonList("fbPostComplete"), ShadowGusoku.events);

		Session session = Session.getActiveSession();
		phone.type("openFacebookDialog Again");
		// A second dialog reuses the open session instead of signing in again.
		assertSame(session, Session.getActiveSession());
		assertTrue(phone.front() instanceof TweetActivity);
	}

	@Test
	public void failedUploadKeepsThePostScreen() throws Exception {
		Phone phone = new Phone();
		phone.start();
		phone.type("openFacebookDialog Closed too soon");
		TweetActivity post = (TweetActivity) phone.front();
		// Closing the session once the screen is up makes the next tap fail before any upload is
		// recorded.
		Session.getActiveSession().close();

		int uploads = Request.uploads.size();
		phone.type("tap action_tweet");
		assertEquals("投稿に失敗しました。", ShadowToast.getTextOfLatestToast());
		assertEquals(uploads, Request.uploads.size());
		assertSame(post, phone.front());
		// On failure no event reaches the game.
		assertTrue(ShadowGusoku.events.isEmpty());
	}
}
