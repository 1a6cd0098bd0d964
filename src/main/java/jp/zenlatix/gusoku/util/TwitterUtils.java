/*
 * Builds twitter4j clients from the consumer key and secret in the app's string resources, and
 * keeps the user's OAuth access token in a private SharedPreferences file. A client built before
 * storeAccessToken has run carries only the consumer key, and hasAccessToken stays false.
 * Afterwards, each new client gets the stored token and secret.
 */
package jp.zenlatix.gusoku.util;

import android.content.Context;
import android.content.SharedPreferences;

import jp.zenlatix.gusoku.R;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * The Twitter client with the app's consumer key, and its access token kept in SharedPreferences.
 */
public class TwitterUtils {
	private static final String PREF_NAME = "twitter_access_token";
	private static final String TOKEN = "token";
	private static final String TOKEN_SECRET = "token_secret";

	/** A new client; it carries the stored access token when there is one. */
	public static Twitter getTwitterInstance(Context context) {
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(context.getString(R.string.twitter_consumer_key),
				context.getString(R.string.twitter_consumer_secret));
		if (hasAccessToken(context)) {
			SharedPreferences pref = prefs(context);
			twitter.setOAuthAccessToken(new AccessToken(pref.getString(TOKEN, null), pref.getString(TOKEN_SECRET, null)));
		}
		return twitter;
	}

	public static void storeAccessToken(Context context, AccessToken accessToken) {
		prefs(context).edit()
				.putString(TOKEN, accessToken.getToken())
				.putString(TOKEN_SECRET, accessToken.getTokenSecret())
				.commit();
	}

	public static boolean hasAccessToken(Context context) {
		// Only the token is checked; the presence of a token alone counts as signed in.
		return prefs(context).getString(TOKEN, null) != null;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
