/*
 * Settings screen where the user signs in to or out of Facebook, Twitter and LinkedIn, subscribes
 * to or unsubscribes from the newsletter, refreshes the stored location and picks a coupon mode.
 * onCreate wires the views and restores any saved Facebook session. onResume then re-reads shared
 * preferences into button and label text, and finishes any Twitter or LinkedIn sign-in whose
 * callback URI arrived in the intent. The text of each sign-in button (sign in or sign out)
 * decides what a click does, so the labels written by initializeData and the set*UserNameText
 * methods double as login state. Network work runs off the main thread in the Facebook runner and
 * two AsyncTasks, and results reach the views through mHandler or onPostExecute.
 */
package com.galtefen.crowdmessenger.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.BaseRequestListener;
import com.facebook.android.Facebook;
import com.facebook.android.SessionEvents;
import com.facebook.android.SessionStore;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.FacebookLogin;
import com.galtefen.crowdmessenger.common.LinkedInIntegration;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.common.TwitterLogin;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSUnsubscribe;
import com.galtefen.crowdmessenger.webservice.WSUpdateDeviceSettings;
import com.galtefen.crowdmessenger.webservice.WebService;

import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick handles every button and coupon option by
 * comparing view ids.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = getClass().getSimpleName();
	private FacebookLogin facebookLogin;
	private TwitterLogin twitterLogin;
	private LinkedInIntegration linkedInIntegration;
	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;
	private SharedPreferences preferences;
	private Button btnFacebookLogin, btnTwitterLogin, btnLinkedInLogin,
			btnSubscribe,btnLocation;
	private TextView txtFacebookLogin, txtTwitterLogin, txtLinkedLogin,txtLocation,
			txtSubscriberEmailId, txtMessage;
	private Handler mHandler;
	/**
	 * Kept in a field so the same instance can be registered when sign-in is clicked and removed
	 * again when authentication succeeds or fails.
	 */
	private SampleAuthListener sampleAuthListener;
	/**
	 * Last callback URI already acted on; onResume compares the intent data with it, so resuming
	 * again with the same intent does not repeat the Twitter or LinkedIn access step.
	 */
	private Uri handledCallbackData;
	
	//coupon
	private CheckedTextView chkOnlyFav, chkAll, chkNone;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		// Any extras on the launching intent send the user straight to the newsletter screen; the
		// main settings content is made visible either way, for the way back.
		if(getIntent().getExtras() != null)
		{
			Intent i = new Intent("com.galtefen.crowdmessenger.NEWSLETTER_ACTIVITY");
			startActivity(i);
		}
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.settings_activity_content_main);
		rl.setVisibility(View.VISIBLE);
		facebookLogin = new FacebookLogin(SettingActivity.this);
		mFacebook = facebookLogin.getFacebookInstance();
		// This runner, built from the restored instance, serves only the startup profile request;
		// after a fresh sign-in the request goes through facebookLogin's own runner instead.
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		mHandler = new Handler();
		// The restore must come before the isSessionValid check below, otherwise a saved session
		// would look absent and the user's name would not be fetched.
		SessionStore.restore(mFacebook, this);
		sampleAuthListener = new SampleAuthListener();
		// Views must exist before requestUserData runs, because it writes the wait message into
		// txtFacebookLogin.
		initializeComponents();
		if (mFacebook.isSessionValid()) {
			requestUserData(mAsyncRunner);
		}
	}



	/**
	 * Shows a wait message and asks Facebook for the current user's profile ("me");
	 * SampleRequestListener parses the reply and posts either the name or a signed-out state back
	 * to the UI thread.
	 */
	private void requestUserData(AsyncFacebookRunner mAsyncRunner) {

		txtFacebookLogin.setText("Please wait...");
		mAsyncRunner.request("me", new SampleRequestListener());
	}

	@Override
	protected void onResume() {
		// The application's Twitter and LinkedIn login flags are reset to false every time this
		// screen comes back to the front.
		PlugMeInMusic plugMeInMusic = (PlugMeInMusic) getApplication();
		plugMeInMusic.setTwitterLogin(false);
		plugMeInMusic.setLinkedInLogin(false);
		super.onResume();
		// Labels are refreshed from preferences before any callback is handled, so the wait
		// messages set below are not overwritten.
		initializeData();
		// Only a callback URI not seen before is handled. A URI starting with the Twitter prefix
		// continues the Twitter flow, and any other URI is treated as the LinkedIn callback.
		if (getIntent() != null && getIntent().getData() != null
				&& !getIntent().getData().equals(handledCallbackData)) {
			handledCallbackData = getIntent().getData();
			if (getIntent().getData().toString()
					.startsWith("plugmeinmusic://twitter")) {
				txtTwitterLogin.setText("Please wait...");
				twitterLogin.accessTwitter();
			} else{
				txtLinkedLogin.setText("Please wait...");
				linkedInIntegration.accessLinkedIn();
			}

		}
	}

	/**
	 * Looks up the views and attaches this activity as their click listener. It then shows, hides
	 * or initialises the coupon, newsletter and location sections from stored settings.
	 */
	private void initializeComponents() {
		txtLocation = (TextView)findViewById(R.id.settings_activity_location_txt_Message);
		txtFacebookLogin = (TextView) findViewById(R.id.settings_activity_content_txt_FacebookDetail);
		txtTwitterLogin = (TextView) findViewById(R.id.settings_activity_content_txt_TwitterDetail);
		txtLinkedLogin = (TextView) findViewById(R.id.settings_activity_content_txt_LinkedInDetail);
		txtSubscriberEmailId = (TextView) findViewById(R.id.settings_activity_Newsletter_txt_NewsletterDetail);
		txtMessage = (TextView) findViewById(R.id.settings_activity_newsletter_txt_Message);
		btnFacebookLogin = (Button) findViewById(R.id.settings_activity_content_btnFacebook);
		btnTwitterLogin = (Button) findViewById(R.id.settings_activity_content_btnTwitter);
		btnLinkedInLogin = (Button) findViewById(R.id.settings_activity_content_btnLinkedIn);
		btnSubscribe = (Button) findViewById(R.id.settings_activity_newsletter_btnSubscribe);
		btnLocation=(Button) findViewById(R.id.settings_activity_location_btnLocation);
		
		btnFacebookLogin.setOnClickListener(this);
		btnTwitterLogin.setOnClickListener(this);
		btnLinkedInLogin.setOnClickListener(this);
		btnSubscribe.setOnClickListener(this);
		btnLocation.setOnClickListener(this);
		//coupon settings
		preferences = getSharedPreferences(getString(R.string.app_name),
				Context.MODE_PRIVATE);
		//Checking coupon category mode ON OR Off
		 
		if(plugMeInMusic.getCouponCategory().equalsIgnoreCase("on")){
			//if its ON
			chkOnlyFav = (CheckedTextView) findViewById(R.id.settings_activity_coupon_checkBox_only_fav);
			chkAll = (CheckedTextView) findViewById(R.id.settings_activity_coupon_checkBox_all);
			chkNone = (CheckedTextView) findViewById(R.id.settings_activity_coupon_checkBox_none);
			// The three coupon options act as a radio group: onClick checks one, clears the other
			// two and saves the choice.
			chkOnlyFav.setOnClickListener(this);
			chkAll.setOnClickListener(this);
			chkNone.setOnClickListener(this);
			// set the settings
			String setting = preferences.getString(
					getString(R.string.shared_plubmeinmusic_coupon_setting), "");
			
			// The stored coupon setting decides which option is checked. An empty or unrecognised
			// value falls to the last branch, so a first launch with no saved key shows only
			// favourites checked.
			if (setting.length() > 0 && setting.equals("None")){
				chkNone.setCheckMarkDrawable(R.drawable.checkmark);
				chkNone.setChecked(true);
				chkOnlyFav.setCheckMarkDrawable(R.drawable.checked_transperant);
				chkOnlyFav.setChecked(false);
				chkAll.setCheckMarkDrawable(R.drawable.checked_transperant);
				chkAll.setChecked(false);
			}
			else if (setting.length() > 0 && setting.equals("Favourite")){
				chkOnlyFav.setChecked(true);
				chkOnlyFav.setCheckMarkDrawable(R.drawable.checkmark);
				chkNone.setCheckMarkDrawable(R.drawable.checked_transperant);
				chkNone.setChecked(false);
				chkAll.setCheckMarkDrawable(R.drawable.checked_transperant);
				chkAll.setChecked(false);
			}
			else if (setting.length() > 0 && setting.equals("All")){
				chkAll.setChecked(true);
				chkAll.setCheckMarkDrawable(R.drawable.checkmark);
				chkNone.setCheckMarkDrawable(R.drawable.checked_transperant);
				chkNone.setChecked(false);
				chkOnlyFav.setCheckMarkDrawable(R.drawable.checked_transperant);
				chkOnlyFav.setChecked(false);
			}
			else {
				chkOnlyFav.setChecked(true);
				chkOnlyFav.setCheckMarkDrawable(R.drawable.checkmark);
				chkNone.setCheckMarkDrawable(R.drawable.checked_transperant);
				chkNone.setChecked(false);
				chkAll.setCheckMarkDrawable(R.drawable.checked_transperant);
				chkAll.setChecked(false);
				
			}
			
		}else if(plugMeInMusic.getCouponCategory().equalsIgnoreCase("off")){
			//Hide coupon setting
			RelativeLayout rlCoupon = (RelativeLayout) findViewById(R.id.settings_activity_coupon);
			// A category of off (case ignored) hides the coupon block together with its shadow; a
			// value other than on or off leaves the block as laid out, with no listeners attached.
			rlCoupon.setVisibility(View.GONE);
			ImageView imgShadow = (ImageView) findViewById(R.id.settings_activity_imgShadow3);
			imgShadow.setVisibility(View.GONE);
		}

		// Both helpers are created here, before onResume runs, because onResume may call
		// accessTwitter or accessLinkedIn on them.
		twitterLogin = new TwitterLogin(this);
		linkedInIntegration = new LinkedInIntegration(this);
		// A stored newsletter status of off (case ignored) hides the newsletter block and its
		// shadow; a missing key reads as an empty string and keeps the block shown.
		if(preferences.getString(getString(R.string.param_newsletter_status), "").equalsIgnoreCase("off")){
			RelativeLayout rlNewsletter = (RelativeLayout) findViewById(R.id.settings_activity_newsletter);
			ImageView imgShadow = (ImageView) findViewById(R.id.settings_activity_imgShadow1);
			rlNewsletter.setVisibility(View.GONE);
			imgShadow.setVisibility(View.GONE);
		}
				// City and country come from the application's own preferences, not the ones
				// loaded above. The label is written only when a city is stored: city Paris with
				// country France shows "Paris, France", and an empty country still gives "Paris,
				// ".
				if(!((PlugMeInMusic) getApplicationContext()).getSharedPrefrence().getString(getString(R.string.city), "").equalsIgnoreCase("")){
					txtLocation.setText(((PlugMeInMusic) getApplicationContext()).getSharedPrefrence().getString(getString(R.string.city),"")+", "
					+((PlugMeInMusic) getApplicationContext()).getSharedPrefrence().getString(getString(R.string.country),""));
				}
		
	}

	/**
	 * Rebuilds the labels from shared preferences on every resume: first the newsletter state,
	 * then each network's sign-in label.
	 */
	private void initializeData() {
		preferences = getSharedPreferences(getString(R.string.app_name),
				Context.MODE_PRIVATE);
		// When the subscriber status key is absent, the newsletter texts stay as the layout or an
		// earlier call left them.
		if (preferences.contains(getString(R.string.key_subscriber_status))) {
			if (preferences.getBoolean(
					getString(R.string.key_subscriber_status), false)) {
				txtMessage
						.setText(getString(R.string.setting_newsletter_unsubscribe_message));
				btnSubscribe.setText(getString(R.string.btn_unsubscribe));
				txtSubscriberEmailId
						.setText(getString(R.string.newsletter_subscriber_message, preferences
										.getString(
												getString(R.string.key_subscriber_emailid),
												"")));
			} else {
				txtSubscriberEmailId.setText("");
				txtMessage
						.setText(getString(R.string.setting_newsletter_subscribe_message));
				btnSubscribe.setText(getString(R.string.btn_subscribe));
			}
		}

		String name = "";
		if (!facebookLogin.chekAlreadyLogin()) {
			btnFacebookLogin.setText(getString(R.string.sign_in));
			txtFacebookLogin.setText("");
		} else {
			btnFacebookLogin.setText(getString(R.string.sign_out));
			name = preferences
					.getString(
							getString(R.string.shared_plubmeinmusic_facebook_name),
							"");
			// Signed in to Facebook but no stored name: login is started again instead of showing
			// an empty name.
			if (name.equalsIgnoreCase("")) {
				facebookLogin.login();
			} else {
				txtFacebookLogin.setText(getString(R.string.loggedinas) + " "
						+ name);
			}

		}

		name = preferences.getString(
				getString(R.string.shared_plubmeinmusic_twitter_name), "");
		// Twitter and LinkedIn get no session check here; a non-empty stored name alone makes the
		// button read sign out.
		if (name == null || name.equalsIgnoreCase("")) {
			btnTwitterLogin.setText(getString(R.string.sign_in));
			txtTwitterLogin.setText("");
		} else {
			btnTwitterLogin.setText(getString(R.string.sign_out));
			txtTwitterLogin.setText(getString(R.string.loggedinas) + " " + name);
		}

		name = preferences.getString(
				getString(R.string.shared_plubmeinmusic_linkedin_name), "");
		if (name == null || name.equalsIgnoreCase("")) {
			btnLinkedInLogin.setText(getString(R.string.sign_in));
			txtLinkedLogin.setText("");
		} else {
			btnLinkedInLogin.setText(getString(R.string.sign_out));
			txtLinkedLogin.setText(getString(R.string.loggedinas) + " " + name);
		}

	}

	@Override
	public void buttonClicked(View v) {
		super.buttonClicked(v);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Dispatches on the clicked view's id. For the three sign-in buttons, the current text is
	 * compared with the sign-out string, so the label set elsewhere chooses between logging out
	 * and logging in.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == btnFacebookLogin.getId()) {
			if (btnFacebookLogin.getText().toString()
					.equalsIgnoreCase(getString(R.string.sign_out))) {
				logout();
			} else {
				// The listener is added before login so that onAuthSucceed can save the session
				// and fetch the name; it removes itself on both success and failure.
				SessionEvents.addAuthListener(sampleAuthListener);
				facebookLogin.login();
			}
		} else if (view.getId() == btnTwitterLogin.getId()) {
			if (btnTwitterLogin.getText().toString()
					.equalsIgnoreCase(getString(R.string.sign_out))) {
				twitterLogin.logout();
			} else {
				twitterLogin.login();
			}
		} else if (view.getId() == btnLinkedInLogin.getId()) {
			if (btnLinkedInLogin.getText().toString()
					.equalsIgnoreCase(getString(R.string.sign_out))) {
				linkedInIntegration.logout();
			} else {
				linkedInIntegration.login();
			}
		} else if (view.getId() == btnSubscribe.getId()) {
			Log.v(TAG, "btn : " + btnSubscribe.getText().toString());
			// A button reading subscribe opens the newsletter screen. Any other text means the
			// user is already subscribed, so a confirmation dialog comes before unsubscribing.
			if (btnSubscribe.getText().toString()
					.equalsIgnoreCase(getString(R.string.btn_subscribe))) {
				Intent i = new Intent("com.galtefen.crowdmessenger.NEWSLETTER_ACTIVITY");
				startActivity(i);
			} else {
				displayAlert();
			}
		}else if(view.getId() == btnLocation.getId())
		{
			((PlugMeInMusic) getApplicationContext()).getFuesLocation(this);
		}
//coupon settings
	else if(view.getId() == chkOnlyFav.getId())
	{
		// Clicking an option that is already checked does nothing, so no repeated save or server
		// call is made.
		if(!chkOnlyFav.isChecked()){
			chkOnlyFav.setCheckMarkDrawable(R.drawable.checkmark);
			chkOnlyFav.setChecked(true);
			
			chkAll.setCheckMarkDrawable(R.drawable.checked_transperant);
			chkAll.setChecked(false);
			
			chkNone.setCheckMarkDrawable(R.drawable.checked_transperant);
			chkNone.setChecked(false);
			
			 // The saved string is one of Favourite, All or None, the same values
			 // initializeComponents checks on the next launch.
			 updateDeviceSettings("Favourite");
		}
		
	}
	else if(view.getId() == chkAll.getId()){
		if (!chkAll.isChecked()){
			chkAll.setCheckMarkDrawable(R.drawable.checkmark);
			chkAll.setChecked(true);
			
			chkOnlyFav.setCheckMarkDrawable(R.drawable.checked_transperant);
			chkOnlyFav.setChecked(false);
			
			chkNone.setCheckMarkDrawable(R.drawable.checked_transperant);
			chkNone.setChecked(false);
			
			 updateDeviceSettings("All");
		}	
	}
	else if(view.getId() == chkNone.getId()){
		if (!chkNone.isChecked()){
			chkNone.setCheckMarkDrawable(R.drawable.checkmark);
			chkNone.setChecked(true);
			
			chkAll.setCheckMarkDrawable(R.drawable.checked_transperant);
			chkAll.setChecked(false);
			
			chkOnlyFav.setCheckMarkDrawable(R.drawable.checked_transperant);
			chkOnlyFav.setChecked(false);
			
			 updateDeviceSettings("None");
		}
	}
		
	}
	
	/**
	 * Uses the same city, country rule as the end of initializeComponents; when no city is stored,
	 * the label keeps its current text.
	 */
	public void setLocation(){
	if(!((PlugMeInMusic) getApplicationContext()).getSharedPrefrence().getString(getString(R.string.city), "").equalsIgnoreCase("")){
		txtLocation.setText(((PlugMeInMusic) getApplicationContext()).getSharedPrefrence().getString(getString(R.string.city),"")+", "
				+((PlugMeInMusic) getApplicationContext()).getSharedPrefrence().getString(getString(R.string.country),""));
		}
}

	/**
	 * Asks for confirmation. Only Yes starts UnsubscribeNewsLetterTask; No or cancelling closes
	 * the dialog and changes nothing.
	 */
	private void displayAlert() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				SettingActivity.this);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle(getString(R.string.app_name));
		dialog.setMessage(getString(R.string.newsletter_unsubscribe_message));
		dialog.setCancelable(true);
		dialog.setPositiveButton(getString(R.string.btn_yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						new UnsubscribeNewsLetterTask(SettingActivity.this)
								.execute();
					}
				});

		dialog.setNegativeButton(getString(R.string.btn_no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		dialog.show();
	}

	/**
	 * Updates the Facebook label and button, then stores the name and id. On sign-out the empty
	 * strings passed in overwrite the saved values, so initializeData later sees no name. It
	 * touches views directly, so callers on other threads post it through mHandler.
	 */
	public void setFacbookUserNameText(String username, String userId,
			boolean isLogin) {
		if (isLogin) {
			txtFacebookLogin.setText(getString(R.string.loggedinas) + " "
					+ username);
			btnFacebookLogin.setText(getString(R.string.sign_out));
		} else {
			txtFacebookLogin.setText("");
			btnFacebookLogin.setText(getString(R.string.sign_in));
		}

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(getString(R.string.shared_plubmeinmusic_facebook_name),
				username);
		editor.putString(
				getString(R.string.shared_plubmeinmusic_facebook_user_id),
				userId);
		editor.commit();
	}

	/**
	 * View changes are posted to mHandler, so this may be called from a background thread. The
	 * name is committed to preferences right away, possibly before the posted update has run.
	 */
	public void setTwitterUserNameText(final String name, final boolean isLogin) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				txtTwitterLogin
						.setText(getString(R.string.loggedinas) + " " + name);
				if (isLogin) {
					txtTwitterLogin.setText(getString(R.string.loggedinas)
							+ " " + name);
					btnTwitterLogin.setText(getString(R.string.sign_out));
				} else {
					txtTwitterLogin.setText("");
					btnTwitterLogin.setText(getString(R.string.sign_in));
				}

			}
		});
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(
				getString(R.string.shared_plubmeinmusic_twitter_name), name);
		editor.commit();

	}
//coupon settings
	private void updateDeviceSettings(String reminder){
		// The choice is saved locally first, so the new mode is kept even without a connection; in
		// that case a dialog is shown and the server update is skipped.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(
				getString(R.string.shared_plubmeinmusic_coupon_setting),
				reminder);
		editor.commit();
		boolean isConnected = WebService
				.isNetworkAvailable(SettingActivity.this);
		if (isConnected) {
			new UpdateDeviceSettings(SettingActivity.this, reminder)
			.execute();	
		} else if (!isConnected) {
			Util.displayDialog(SettingActivity.this,
					getString(R.string.please_check_connection), true, false);
		}
	}
	
	/**
	 * Same pattern as the Twitter method: view changes are posted to the UI thread and the name is
	 * committed at once under the LinkedIn key.
	 */
	public void setLinkedInUserNameText(final String name, final boolean isLogin) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				txtLinkedLogin.setText(getString(R.string.loggedinas) + " "
						+ name);
				if (isLogin) {
					txtLinkedLogin.setText(getString(R.string.loggedinas) + " "
							+ name);
					btnLinkedInLogin.setText(getString(R.string.sign_out));
				} else {
					txtLinkedLogin.setText("");
					btnLinkedInLogin.setText(getString(R.string.sign_in));
				}

			}
		});
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(
				getString(R.string.shared_plubmeinmusic_linkedin_name), name);
		editor.commit();
	}

	/**
	 * Runs on the runner's callback thread, so each view update is wrapped in a Runnable and
	 * posted through mHandler.
	 */
	public class SampleRequestListener extends BaseRequestListener {

		public void onComplete(final String response, final Object state) {
			try {
				JSONObject jsonObject = new JSONObject(response);

				if (jsonObject.has("error")) {
					JSONObject error = jsonObject.getJSONObject("error");
					int errorCode = error.getInt("code");
					// Error code 190 alone resets the Facebook label and stored name to signed
					// out; other error codes are only logged.
					if (errorCode == 190) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								setFacbookUserNameText("", "", false);
							}
						});
					}
					Log.e(TAG, "error code : " + errorCode);
					Log.e(TAG, "error : " + error.toString(2));

				} else {
					final String id = jsonObject.getString("id");
					final String name = jsonObject.getString("name");
					// An empty name starts a logout and skips the posted update, so the label
					// keeps the wait message until the logout completes.
					if (name.equalsIgnoreCase("")) {
						logout();
					}

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							Log.e(TAG, "name : " + name + " id : " + id);
							if (!name.equalsIgnoreCase("")) {
								setFacbookUserNameText(name, id, true);
							}

						}
					});
				}
			} catch (Exception e) {
				// Malformed JSON or a missing id or name field ends here and is only logged, which
				// leaves the label showing the wait message.
				Log.w(TAG, "JSON Error in response" + e);
				e.printStackTrace();
			}
		}
	}

	private class SampleAuthListener implements SessionEvents.AuthListener {

		@Override
		public void onAuthSucceed() {
			// Saves the session so the next onCreate can restore it, then fetches the name through
			// facebookLogin's runner.
			SessionStore.save(mFacebook, getApplicationContext());
			requestUserData(facebookLogin.getAsyncRunner());
			SessionEvents.removeAuthListener(sampleAuthListener);
		}

		@Override
		public void onAuthFail(String error) {
			SessionEvents.removeAuthListener(sampleAuthListener);
		}

	}

	/**
	 * Signals the start of logout to session listeners, then logs out on a fresh runner.
	 * LogoutRequestListener completes the flow on the UI thread by firing the finish event and
	 * clearing the label and stored name.
	 */
	public void logout() {
		SessionEvents.onLogoutBegin();
		AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mFacebook);
		asyncRunner.logout(getApplicationContext(), new LogoutRequestListener());
	}

	private class LogoutRequestListener extends BaseRequestListener {
		public void onComplete(String response, final Object state) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					SessionEvents.onLogoutFinish();
					setFacbookUserNameText("", "", false);
				}
			});
		}
	}
	
	/**
	 * Runs the unsubscribe web service behind a cancelable progress dialog. Cancelling the dialog
	 * cancels the task, and onCancelled then finishes the whole activity, not just the dialog.
	 */
	private class UnsubscribeNewsLetterTask extends
			AsyncTask<Void, Void, Boolean> {

		private WSUnsubscribe wsUnsubscribe;
		private ProgressDialog mProgressDialog;
		private Context context;

		public UnsubscribeNewsLetterTask(Context context) {
			this.context = context;
			wsUnsubscribe = new WSUnsubscribe(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(context, "",
					context.getString(R.string.loading), true, true);
			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							UnsubscribeNewsLetterTask.this.cancel(true);
						}
					});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			finish();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The boolean returned here drives onPostExecute: true switches the newsletter section
			// back to subscribe and shows the service's message, and false leaves the screen
			// unchanged with no message.
			return wsUnsubscribe.executeService();

		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}

			if (result) {
				txtMessage
						.setText(getString(R.string.setting_newsletter_subscribe_message));
				btnSubscribe.setText(context.getString(R.string.btn_subscribe));
				txtSubscriberEmailId.setText("");
				Util.displayDialog(SettingActivity.this, wsUnsubscribe.getMessage(),
						false, false);
			}

		}
	}
	//coupon setting
	private class UpdateDeviceSettings extends AsyncTask <Void, Void, Void>{
		/**
		 * Sends the chosen coupon mode to the server behind a progress dialog whose background is
		 * not dimmed. Cancelling that dialog cancels the task and finishes the activity.
		 */
		private ProgressDialog mProgressDialog;
		private WSUpdateDeviceSettings wsUpdateDeviceSettings;
		private Activity activity;
		private String reminder;
		
		public UpdateDeviceSettings(Activity activity, String reminder) {
			this.activity = activity;
			this.wsUpdateDeviceSettings = new WSUpdateDeviceSettings(
					activity);
			this.reminder = reminder;

		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (activity != null) {
				mProgressDialog = ProgressDialog
						.show(activity, "", activity
								.getString(R.string.loading), true, true);
				mProgressDialog.getWindow()
						.clearFlags(
								WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					UpdateDeviceSettings.this.cancel(true);
				}
			});

		}
		@Override
		protected void onCancelled() {

			super.onCancelled();
			finish();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// No result is returned; onPostExecute reads the service's message instead and shows
			// any non-empty one as an error dialog.
			wsUpdateDeviceSettings.executeService(reminder);
			return null;

		}
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The isShowing check skips dismissing a dialog that is no longer on screen.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			if (wsUpdateDeviceSettings.getMessage().length() > 0) {
				Util.errorDialog(activity, wsUpdateDeviceSettings.getMessage());

			}
		}

	}

}
