package com.galtefen.crowdmessenger.view;

import android.app.Activity;
import android.os.Bundle;

import com.galtefen.crowdmessenger.common.LinkedInIntegration;

/**
 * Receives the LinkedIn OAuth callback (x-oauthflow-linkedin://callback?oauth_verifier=...).
 * LinkedInIntegration reads the verifier from this intent's data and fetches the access token and
 * profile in the background; once they are stored it finishes this screen, which returns to the
 * screen that started the sign-in.
 */
public class LinkedInCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinkedInIntegration linkedInIntegration = new LinkedInIntegration(this);
		linkedInIntegration.accessLinkedIn();
	}
}
