/*
 * Runs a Twitter OAuth sign-in with twitter4j and keeps the result in private shared preferences.
 * login() fetches a request token on a background task and opens the authentication page in a
 * browser. When the app is reopened through the callback, accessTwitter() reads the verifier, and
 * a second task exchanges it for an access token, then saves that token and the user's name.
 * checkLogin() later rebuilds a client from the saved token, and logout() blanks it. The client
 * and request token are static, so the instance that handles the callback sees what login()
 * fetched.
 */
package com.galtefen.crowdmessenger.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.view.SettingActivity;
import com.galtefen.crowdmessenger.view.TwitterCallBackActivity;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterLogin {

	/**
	 * Set by login() before the browser opens, and replaced by checkLogin() only after a stored
	 * token is confirmed.
	 */
	private static Twitter twitter;
	/**
	 * Must stay set between login() and the callback, since AccessTwitter exchanges exactly this
	 * token with the verifier.
	 */
	private static RequestToken requestToken;

	private String CALLBACK_URL = "plugmeinmusic://twitter";

	private final String TAG = getClass().getSimpleName();
	private Context context;
	/**
	 * Created in the constructor, so it posts to the constructing thread's looper; that thread
	 * must have one, and failure toasts from AccessTwitter appear there.
	 */
	private Handler handler;

	public TwitterLogin(Context context) {
		this.context = context;
		this.handler = new Handler();
	}

	public static Twitter getTwitterInstance() {
		return twitter;
	}

	public void login() {
		TwitterLoginTask twitterLoginTask = new TwitterLoginTask();
		twitterLoginTask.execute();
	}

	/**
	 * Returns true only when both stored values are non-empty and an account-settings call with
	 * them succeeds. Any failure, including a network error, gives false and leaves the shared
	 * client as it was. The network call runs on the calling thread.
	 */
	public boolean checkLogin() {
		try {
			SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.shared_twitter),
					Context.MODE_PRIVATE);
			String token = prefs.getString("accessTokenToken", "");
			String secret = prefs.getString("accessTokenSecret", "");
			if (token.equalsIgnoreCase("") || secret.equalsIgnoreCase("")) {
				return false;
			}
			AccessToken accessToken = new AccessToken(token, secret);
			PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();

			Twitter checkTwitter = new TwitterFactory().getInstance();
			checkTwitter.setOAuthConsumer(plugMeInMusic.getTwitterConsumerKey(), plugMeInMusic.getTwitterConsumerSecretKey());
			// The shared request token is left alone, so a login still waiting for its callback
			// exchanges the one it fetched.
			checkTwitter.setOAuthAccessToken(accessToken);
			// A failed account lookup means the stored token is no longer valid
			try {
				checkTwitter.getAccountSettings();
				twitter = checkTwitter;
				return true;
			} catch (TwitterException te) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void accessTwitter() {
		// The context must be an Activity, and the callback arrives as the data URI of its intent;
		// URIs without the callback prefix are ignored.
		Uri uri = ((Activity) context).getIntent().getData();
		if (uri != null && uri.toString().startsWith(CALLBACK_URL)) {
			String verifier = uri.getQueryParameter("oauth_verifier");
			Log.v(TAG, "Varifier : " + (verifier != null));
			Log.v(TAG, "Twitter : " + (twitter == null));
			Log.v(TAG, "RequestToken : " + (requestToken == null));
			AccessTwitter accessTwitter = new AccessTwitter(verifier);
			accessTwitter.execute();
		}
	}

	/**
	 * Writes under the same keys that checkLogin() reads; commit() is synchronous, so the token is
	 * saved before the task finishes.
	 */
	private void storeAccessToken(AccessToken accessToken) {
		SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.shared_twitter),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("accessTokenToken", accessToken.getToken());
		editor.putString("accessTokenSecret", accessToken.getTokenSecret());
		editor.commit();
	}

	public class TwitterLoginTask extends AsyncTask<Void, Void, Void> {
		private boolean isFailed = false;

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				if (context != null) {
					PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
					ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
					configurationBuilder.setOAuthConsumerKey(plugMeInMusic.getTwitterConsumerKey());
					configurationBuilder.setOAuthConsumerSecret(plugMeInMusic.getTwitterConsumerSecretKey());
					Configuration configuration = configurationBuilder.build();
					twitter = new TwitterFactory(configuration).getInstance();
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					String authUrl = requestToken.getAuthenticationURL();
					// NO_HISTORY keeps the browser page out of the back stack once the user leaves
					// it.
					Intent intent = (new android.content.Intent(android.content.Intent.ACTION_VIEW,Uri.parse(authUrl))).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
							| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_FROM_BACKGROUND);
					context.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Read in onPostExecute on the UI thread, where the toast can be shown.
				isFailed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (isFailed) {
				Toast.makeText(context, context.getString(R.string.social_login), Toast.LENGTH_LONG).show();
			}
		}
	}

	public class AccessTwitter extends AsyncTask<Void, Void, Void> {

		private String verifier;

		public AccessTwitter(String verifier) {
			this.verifier = verifier;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Needs the static client and request token from login(); if they are null, the
				// resulting exception lands in the catch below.
				AccessToken accToken = twitter.getOAuthAccessToken(requestToken, verifier);
				User user = twitter.verifyCredentials();
				SharedPreferences sharedPrefPlugmeInMusic = context.getSharedPreferences(
						context.getString(R.string.app_name), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPrefPlugmeInMusic.edit();
				// The display name goes to a different preferences file, named by the app name,
				// than the token.
				editor.putString(context.getString(R.string.shared_plubmeinmusic_twitter_name), user.getName());
				editor.commit();
				storeAccessToken(accToken);
				if (context instanceof TwitterCallBackActivity) {
					TwitterCallBackActivity activity = (TwitterCallBackActivity) context;
					activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Posted through the handler because doInBackground runs off the constructing
				// thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}
	}

	public void logout() {
		SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.shared_twitter),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Empty strings are what checkLogin() treats as logged out.
		editor.putString("accessTokenToken", "");
		editor.putString("accessTokenSecret", "");
		editor.commit();
		// Only a SettingActivity host has its displayed user name cleared.
		if (context instanceof SettingActivity) {
			((SettingActivity) context).setTwitterUserNameText("", false);
		}
	}
}
