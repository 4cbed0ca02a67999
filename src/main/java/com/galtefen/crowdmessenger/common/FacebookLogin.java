package com.galtefen.crowdmessenger.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.BaseRequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionEvents;
import com.facebook.android.SessionStore;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.view.EventActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLogin {
	
	// variable declaration
	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;
	private Context context;
	private Handler mHandler;
	private final String TAG = getClass().getSimpleName();
	public int attenders ;
	public static String[] PERMISSIONS = new String[] {
	    "offline_access","read_stream", "publish_stream","rsvp_event","user_events","friends_events","user_relationship_details","user_photos","email","status_update","user_photos","user_about_me"};
	
	
	private SessionListener mSessionListener = new SessionListener();
	private static SessionListener sLogoutListener;
	
	// constructor
	public FacebookLogin(Context context) {
		this.context = context;
		// The application context must be a PlugMeInMusic, otherwise this cast throws
		// ClassCastException.
		PlugMeInMusic mCrowdMassenger = (PlugMeInMusic) context.getApplicationContext();
		mFacebook = new Facebook(mCrowdMassenger.getFacebookAppKey());
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		// The Handler binds to the looper of the thread running this constructor, so
		// DataRequestListener posts its follow-up there.
		mHandler = new Handler();
		// Every instance gets the logout listener in place of the previous instance's, so only the
		// newest one stays registered.
		SessionEvents.removeLogoutListener(sLogoutListener);
		sLogoutListener = mSessionListener;
		SessionEvents.addLogoutListener(mSessionListener);
	}
	
	// method to login to facebook
	public void login(){
		Log.d(TAG, "Facebook Login called");
		// Only a login from an EventActivity gets the auth listener, so only there does a
		// successful login fetch the profile. The listener removes itself when the login ends.
		if ( context instanceof EventActivity ){
			SessionEvents.addAuthListener(mSessionListener);
		}
		// The context must be an Activity here, otherwise the cast fails.
		mFacebook.authorize((Activity) context, PERMISSIONS , new LoginDialogListener());		
	}

	// method to check if already logged-in or not
	public boolean chekAlreadyLogin(){
		// Loads the stored token into mFacebook first, so the check reflects the last saved
		// session.
		SessionStore.restore(mFacebook, context);
		return mFacebook.isSessionValid();
	}
	
	// method to send the user's RSVP status for an event to facebook
	public String rsvpEvent(String eventId, String Status )
	{		
		/* make the API call */ 
		String response = null; 
		Bundle parameters = new Bundle();
		// Restores the stored session so the POST carries the saved token. The path is
		// "<eventId>/<Status>"; an I/O error leaves the result null.
		SessionStore.restore(mFacebook, context);
		try {
			response = mFacebook.request(eventId + "/" + Status, parameters,"POST");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	// returns facebook instance
	public Facebook getFacebookInstance(){
		return mFacebook;
	}
	
	// sets facebook instance
	public void setFacebookInstance( Facebook mFacebook ){
		this.mFacebook = mFacebook;
	}
	
	// returns AsyncFacebookRunner instance
	public AsyncFacebookRunner getAsyncRunner(){
		return mAsyncRunner;
	}
	
	public class DataRequestListener extends BaseRequestListener {

		@Override
		public void onComplete(String response, final Object state) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// An error response is only logged; without an "id" the getString below throws
				// JSONException, so nothing is stored, but the event request is still posted.
				if( jsonObject.has("error") ) {
					JSONObject jError = jsonObject.getJSONObject("error");
					Log.e(TAG, "error : "+ jError.toString(2) );
				}
				String userId = jsonObject.getString("id");
				String userName = jsonObject.getString("name");
				Log.i(TAG, "id : "+ userId + " name : "+userName);
				
				SharedPreferences sharedPrefPlugmeInMusic = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
				SharedPreferences.Editor mEditor = sharedPrefPlugmeInMusic.edit();
				mEditor.putString(context.getString(R.string.shared_plubmeinmusic_facebook_name), userName);
				mEditor.putString(context.getString(R.string.shared_plubmeinmusic_facebook_user_id), userId);				
				mEditor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mHandler.post(new Runnable() {
				public void run() {				
					if ( context instanceof EventActivity ){
						EventActivity mEventActivity = (EventActivity) context;
						mEventActivity.callEventWebService(context);
					}
				}
			});
		}
	}

	private class SessionListener
		implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

		public void onAuthSucceed() {
			SessionEvents.removeAuthListener(this);

			// Saved before the "me" request so a later restore sees the new session even if that
			// request fails.
			SessionStore.save(mFacebook, context);
			Log.e(TAG, "context class : "+ context.getClass().getSimpleName() );
			
			mAsyncRunner.request("me", new DataRequestListener());
		
		}

		public void onAuthFail(String error) {
			SessionEvents.removeAuthListener(this);
		}

		public void onLogoutBegin() {
			
		}

		public void onLogoutFinish() {
			// Removes the saved session so later restores find none.
			SessionStore.clear(context);
		}
	}
	
	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			setFacebookInstance(mFacebook);
			// Fires onAuthSucceed on the registered auth listeners.
			SessionEvents.onLoginSuccess();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}
		
		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}
	
		public void onCancel() {
			// A cancelled login still lets EventActivity load its events, just without a Facebook
			// session.
			if ( context instanceof EventActivity ){
				EventActivity mEventActivity = (EventActivity) context;
				mEventActivity.callEventWebService(context);
			}
			
			SessionEvents.onLoginError("Action Canceled");
		}
	}
}
