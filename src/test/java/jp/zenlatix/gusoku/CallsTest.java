/*
 * Tests Gusoku's utility calls made through Phone.type: network state, opening a URL, AES round
 * trips and sharing. Each call reaches a static Gusoku method by reflection, type returns what a
 * non-void call returned, and intents that leave the app are collected in phone.others.
 */
package jp.zenlatix.gusoku;

import static jp.zenlatix.gusoku.StartTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {

	@Test
	public void isOnlineFollowsTheNetwork() throws Exception {
		Phone phone = new Phone();
		Gusoku gusoku = phone.start();
		assertEquals(true, phone.type("isOnline"));

		// After the shadow's active network is cleared, isOnline answers false, so it reads the
		// network state on each call rather than once.
		shadowOf((ConnectivityManager) gusoku.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(false, phone.type("isOnline"));
	}

	@Test
	public void launchUrlOpensTheBrowser() throws Exception {
		Phone phone = new Phone();
		phone.start();
		phone.type("launchUrl https://example.com/");

		// No app activity takes an http(s) VIEW intent, so Phone records it in others and hands it
		// to its browser.
		assertEquals(Intent.ACTION_VIEW, last(phone.others).getAction());
		assertEquals("https://example.com/", last(phone.others).getDataString());
	}

	@Test
	public void aesRoundTripAndBadInput() throws Exception {
		Phone phone = new Phone();
		phone.start();
		String cipherText = (String) phone.type("encryptAES hello");

		// The cipher text must differ from the input, yet decrypting it gives the input back.
		assertNotEquals("hello", cipherText);
		assertEquals("hello", phone.type("decryptAES " + cipherText));
		// Input that cannot be decrypted comes back as the empty string, not as null or a thrown
		// exception.
		assertEquals("", phone.type("decryptAES not a cipher text"));
	}

	@Test
	public void intentDispatcherSharesAndRetriesWithoutTheMissingApp() throws Exception {
		Phone phone = new Phone();
		phone.start();
		phone.type("intentDispatcher Hi | file:///pic.png | phone.android.intent.action.SEND | phone.App");
		Intent image = last(phone.others);
		assertEquals(new ComponentName("phone.android.intent.action.SEND", "phone.App"), image.getComponent());
		assertEquals("image/*", image.getType());
		assertEquals(Uri.parse("file:///pic.png"), image.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Hi", image.getStringExtra(Intent.EXTRA_TEXT));

		// No com.example.share app exists, so the targeted start fails. The intent that lands is a
		// plain ACTION_SEND of text/plain with no component, which the phone's share app takes.
		phone.type("intentDispatcher Hello | null | com.example.share | com.example.share.Post");
		Intent text = last(phone.others);
		assertNull(text.getComponent());
		assertEquals(Intent.ACTION_SEND, text.getAction());
		assertEquals("text/plain", text.getType());
		assertEquals("Hello", text.getStringExtra(Intent.EXTRA_TEXT));
	}
}
