/*
 * Runs LinkedIn OAuth sign-in, status posting and sign-out, keeping the access token and secret in
 * the app-named SharedPreferences under linkedin_access_token and linkedin_access_secret. login
 * starts LinkedInLoginTask, which gets a request token and opens the authorization page; when the
 * callback URL brings the user back, accessLinkedIn passes the oauth_verifier to
 * fetchLinkedInData, which trades it for an access token, stores it and saves the user's name. The
 * request token, OAuth service and client factory are static, so that exchange depends on login
 * having run earlier in the same process. postUpdate and logout do their network work in
 * AsyncTasks and report through toasts, a dialog or SettingActivity.
 */
package com.galtefen.crowdmessenger.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.constant.LinkedInApiUrls;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.Person;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.view.LinkedInCallBackActivity;
import com.galtefen.crowdmessenger.view.SettingActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.signature.AuthorizationHeaderSigningStrategy;
import oauth.signpost.signature.HmacSha1MessageSigner;

public class LinkedInIntegration {

	public static final String OAUTH_CALLBACK_SCHEME = "x-oauthflow-linkedin";
	public static final String OAUTH_CALLBACK_HOST = "callback";
	public static final String OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://" + OAUTH_CALLBACK_HOST;

	
	private PlugMeInMusic plugMeInMusic; 
	private Context context;
	private LinkedInApiClient client;
	/**
	 * Static, so values set by LinkedInLoginTask in one instance are the ones fetchLinkedInData
	 * reads in another instance; they stay null until login or checkLogin has assigned them.
	 */
	private static LinkedInOAuthService oAuthService ;
	private static LinkedInRequestToken liToken;
	private static LinkedInApiClientFactory factory;
	
	public LinkedInIntegration(Context context) {
		this.context = context;
		 plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
		
	}

	/**
	 * Returns the shared factory, which is null until checkLogin or LinkedInLoginTask has created
	 * it.
	 */
	public static LinkedInApiClientFactory getTwitterInstance(){
		return factory;
	}
    public void login(){
		new LinkedInLoginTask().execute();
    }
    
    public void logout() {
    	new LinkedInLogoutTask().execute();
	}
    
    public void postUpdate(String msg) {
    	new PostStatus(msg).execute();
		
	} 
    
    /**
     * Returns true only when a non-empty token and secret are stored and the status update
     * finishes without throwing. It relies on factory having been set already; if it is still
     * null, the resulting exception is caught and false is returned.
     */
    public boolean postMessage(String updateMessage) {
        boolean isError = false;
		try {
			SharedPreferences mLinkedInSharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
			String token = mLinkedInSharedPref.getString("linkedin_access_token", "");
			String secret = mLinkedInSharedPref.getString("linkedin_access_secret", "");
			if(token != null && token.length() > 0 && secret.length() > 0) {
				LinkedInAccessToken accesstoken = new LinkedInAccessToken(token, secret);
				client = factory.createLinkedInApiClient(accesstoken);
				client.updateCurrentStatus(updateMessage);
				isError = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isError;
	}
    
    /**
     * Recreates the static factory on every call, then treats a stored token as valid only if a
     * live profile request succeeds, so a revoked token, a network failure or empty preferences
     * all yield false.
     */
    public boolean checkLogin() {
		boolean isLogin = false;
		try {
			factory = LinkedInApiClientFactory.newInstance(plugMeInMusic.getLinkedinConsumerKey(),
					plugMeInMusic.getLinkedinConsumerSecretKey());
			SharedPreferences mTwitterSharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
			String token = mTwitterSharedPref.getString("linkedin_access_token", "");
			String secret = mTwitterSharedPref.getString("linkedin_access_secret", "");
			if(token.length() > 0 && secret.length() > 0) {
				LinkedInAccessToken accesstoken = new LinkedInAccessToken(token, secret);
				client = factory.createLinkedInApiClient(accesstoken);
				Person profile = client.getProfileForCurrentUser();
				isLogin = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isLogin;
	}
    
    private class LinkedInLoginTask extends AsyncTask<Void, Void, Void> {
		private boolean isFailed = false;
		@Override
		protected Void doInBackground(Void... params) {
			try {
				oAuthService = LinkedInOAuthServiceFactory.getInstance()
						.createLinkedInOAuthService(plugMeInMusic.getLinkedinConsumerKey(), 
								plugMeInMusic.getLinkedinConsumerSecretKey());
				factory = LinkedInApiClientFactory.newInstance(plugMeInMusic.getLinkedinConsumerKey(), plugMeInMusic.getLinkedinConsumerSecretKey());
				// Network call, which is why this runs in doInBackground; the token keeps the
				// secret needed later to exchange the verifier.
				liToken = oAuthService.getOAuthRequestToken(OAUTH_CALLBACK_URL);			
				
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(liToken.getAuthorizationUrl()));
				// NO_HISTORY keeps the browser page off the back stack, and FROM_BACKGROUND marks
				// the launch as coming from a background task rather than a user action.
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP 
						| Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_FROM_BACKGROUND );
				context.startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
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
    
   
    /**
     * The context must be an Activity launched by the callback URL; an intent without data, or
     * with empty data, does nothing.
     */
    public void accessLinkedIn() {
    	Uri uri = ((Activity) context).getIntent().getData();
    	if (uri != null && uri.toString().length() > 0 ) {
	        String oauthVerifier = ((Activity) context).getIntent().getData().getQueryParameter("oauth_verifier");
	       new fetchLinkedInData(oauthVerifier).execute();
	    }
	}

    private class fetchLinkedInData extends AsyncTask<Void, Void, Void> {
		
		private boolean isLogin = false;
		private String verifier;
		private String userName ;

		private fetchLinkedInData(String verifier) {
			this.verifier = verifier;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Needs the liToken from the same login flow; a verifier paired with a different
				// request token makes this throw, and the catch reports failure.
				LinkedInAccessToken accessToken = oAuthService.getOAuthAccessToken(liToken, verifier);
				// Stored before the profile request, so the token is kept even if fetching the
				// name fails afterwards.
				storeAccessToken(accessToken);
				client = factory.createLinkedInApiClient(accessToken);
				final Person user = client.getProfileForCurrentUser();
				// For a first name "Ann" and last name "Lee" this stores "Ann Lee".
				userName = user.getFirstName() + " " + user.getLastName();
				SharedPreferences sharedPrefPlugmeInMusic = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
				SharedPreferences.Editor mEditor = sharedPrefPlugmeInMusic.edit();
				mEditor.putString(context.getString(R.string.shared_plubmeinmusic_linkedin_name), userName );
				mEditor.commit();

				//after authenticate successfully user comes back to LinkedInCallBackActivity at that time close this activity for avoid the back
				if (context instanceof LinkedInCallBackActivity) {
					LinkedInCallBackActivity mLinkedInCallBackActivity = (LinkedInCallBackActivity) context;
					mLinkedInCallBackActivity.finish();
				}
				
				isLogin = true;
			} catch (Exception e) {
				e.printStackTrace();
				isLogin = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(isLogin) {
			}
		}
	}
    
	private class LinkedInLogoutTask extends AsyncTask<Void, Void, Void> {

		/**
		 * A Boolean object rather than a primitive so that "no stored token" (null) differs from a
		 * failed invalidate (false).
		 */
		private Boolean isLogout;
		@Override
		protected Void doInBackground(Void... params) {
			SharedPreferences mLinkedInSharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
			String token = mLinkedInSharedPref.getString("linkedin_access_token", "");
			String secret = mLinkedInSharedPref.getString("linkedin_access_secret", "");
			if(token != null && token.length() > 0 && secret.length() > 0) {
				LinkedInAccessToken accesstoken = new LinkedInAccessToken(token, secret);
				isLogout = logout(accesstoken);  
				
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {			
			super.onPostExecute(result);
			// isLogout stays null when no token was stored
			if (Boolean.TRUE.equals(isLogout)) {
				if ( context instanceof SettingActivity ){
					SettingActivity mSettingActivity = (SettingActivity) context;
					// Clears the name shown in settings only after the server confirmed the token
					// was invalidated.
					mSettingActivity.setLinkedInUserNameText("", false);
				}

			}
			
		}
	}
    private class PostStatus extends AsyncTask<Void, Void, Void> {
		private boolean isError = false;
		private String message;
		public PostStatus(String message) {
			this.message = message;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// checkLogin rebuilds factory and checks the token online first, so this works even
			// when login was not run in this process.
			if( checkLogin() ) {
				try {
					SharedPreferences mLinkedInSharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
					String token = mLinkedInSharedPref.getString("linkedin_access_token", "");
					String secret = mLinkedInSharedPref.getString("linkedin_access_secret", "");
					if(token != null && token.length() > 0 && secret.length() > 0) {
						LinkedInAccessToken accesstoken = new LinkedInAccessToken(token, secret);
						client = factory.createLinkedInApiClient(accesstoken);
						client.updateCurrentStatus(message);
						// Despite its name, isError becomes true only on a successful post;
						// onPostExecute prompts for login whenever it stays false.
						isError = true;
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (!isError) {
				Toast.makeText(context, "Please Login", Toast.LENGTH_LONG).show();
				Util.errorDialog(context, context.getString(R.string.social_login));
			}
		}
	}
    
    /**
     * Signs a request to LinkedIn's invalidate-token URL with HMAC-SHA1 in the Authorization
     * header, using the consumer key pair plus the access token. Only a 200 response clears the
     * stored tokens and returns true; any exception leaves the tokens in place and returns false.
     */
    private boolean logout(LinkedInAccessToken accessToken) {
    	boolean isResponse = false;
		if (accessToken == null) throw new IllegalArgumentException("access token cannot be null.");
		HttpURLConnection request = null;
		try {
			URL url = new URL(LinkedInApiUrls.LINKED_IN_OAUTH_INVALIDATE_TOKEN_URL);
			request = (HttpURLConnection) url.openConnection();
			OAuthConsumer consumer = getOAuthConsumer();
			consumer.setTokenWithSecret(accessToken.getToken(), accessToken.getTokenSecret());
			consumer.sign(request);
			request.connect();
			if( request.getResponseCode() == 200 ){
				clearTocken();
				isResponse = true;
			}
		}
		catch (Exception e) {
		}
		finally {
			if (request != null) {
				// Always releases the connection, whether signing, connecting or reading the
				// status code failed or succeeded.
				request.disconnect();
			}
		}
		return isResponse;
	}
    protected OAuthConsumer getOAuthConsumer() {
		DefaultOAuthConsumer consumer = new DefaultOAuthConsumer(plugMeInMusic.getLinkedinConsumerKey(), plugMeInMusic.getLinkedinConsumerSecretKey());
		consumer.setMessageSigner(new HmacSha1MessageSigner());
		consumer.setSigningStrategy(new AuthorizationHeaderSigningStrategy());
		return consumer;
	}
    
    /**
     * Appends a newline after every line read, so a stream holding "a\nb" returns "a\nb\n". On a
     * read error, whatever was read so far is returned, and the stream is closed in both cases.
     */
    protected static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
    private void storeAccessToken(LinkedInAccessToken accessToken) {
    	SharedPreferences mLinkedInSharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mLinkedInSharedPref.edit();
		editor.putString("linkedin_access_token", accessToken.getToken());
		editor.putString("linkedin_access_secret", accessToken.getTokenSecret());
		editor.commit();
	}
    /**
     * Writes empty strings rather than removing the keys; every reader here checks length() > 0,
     * so empty values count as logged out.
     */
    public void clearTocken() {
    	SharedPreferences mLinkedInSharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mLinkedInSharedPref.edit();
		editor.putString("linkedin_access_token", "");
		editor.putString("linkedin_access_secret", "");
		editor.commit();
	}
	
}
