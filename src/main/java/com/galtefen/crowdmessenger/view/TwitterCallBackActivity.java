package com.galtefen.crowdmessenger.view;

import android.app.Activity;
import android.os.Bundle;

import com.galtefen.crowdmessenger.common.TwitterLogin;

/**
 * Receives the Twitter OAuth callback (plugmeinmusic://twitter?oauth_verifier=...). TwitterLogin
 * reads the verifier from this intent's data and exchanges it for the access token in the
 * background; once the token is stored it finishes this screen, which returns to the screen that
 * started the sign-in.
 */
public class TwitterCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TwitterLogin twitterLogin = new TwitterLogin(this);
		twitterLogin.accessTwitter();
	}
}
