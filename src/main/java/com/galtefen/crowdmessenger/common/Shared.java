package com.galtefen.crowdmessenger.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.android.SessionEvents;
import com.facebook.android.SessionStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.view.BaseActivity;

import java.io.File;

import org.json.JSONObject;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;

/**
 * Sharing helper held by the application. It checks the Facebook, Twitter and LinkedIn logins
 * before the share dialog opens, and posts the text the user confirms. The share texts are read
 * from the music_share_content preferences that each screen fills before its share dialog opens.
 */
public class Shared {

	/**
	 * Option codes of BaseActivity.openShareContentDialog.
	 */
	private final int FACEBOOK = 0;
	private final int TWITTER = 1;
	private final int LINKEDIN = 2;

	/**
	 * The screen that opened the share dialog. BaseActivity sets it before each use, so dialogs and
	 * toasts show on the current screen.
	 */
	private Context context;
	private FacebookLogin facebookLogin;
	private FacebookAuthListener facebookAuthListener = new FacebookAuthListener();

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Facebook: opens the share dialog when a saved session is valid; otherwise signs in first and
	 * the dialog opens once the login succeeds.
	 */
	public void checkLogin() {
		facebookLogin = new FacebookLogin(context);
		if (facebookLogin.chekAlreadyLogin()) {
			openShareContentDialog(context.getString(R.string.btn_facebook), R.drawable.facebook,
					R.string.share_content_facebook, FACEBOOK);
		} else {
			// Removed again by the listener itself, so it is registered once per attempt.
			SessionEvents.addAuthListener(facebookAuthListener);
			facebookLogin.login();
		}
	}

	/**
	 * The data is the stored share content of the network named by contentKey. The context must
	 * be a BaseActivity.
	 */
	private void openShareContentDialog(String title, int resId, int contentKey, int option) {
		SharedPreferences preferences = ((PlugMeInMusic) context.getApplicationContext()).getSharedPrefrence();
		((BaseActivity) context).openShareContentDialog(context, title, resId,
				preferences.getString(context.getString(contentKey), ""), option);
	}

	/**
	 * Loads the image to be shared into the share dialog. With the app's image options it is also
	 * kept in the disc cache, where getImageFile finds it.
	 */
	public void setImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView,
				((PlugMeInMusic) context.getApplicationContext()).getImageOptions());
	}

	/**
	 * Returns the disc cache file of an image loaded before, or null when it is not cached.
	 */
	public File getImageFile(String url) {
		File file = ImageLoader.getInstance().getDiscCache().get(url);
		if (file != null && file.exists()) {
			return file;
		}
		return null;
	}

	/**
	 * Posts the message to the user's wall. A non-blank url is sent as the post's picture.
	 */
	public void shareOnFacebook(String message, String url) {
		new FacebookPostTask(context, message, url).execute();
	}

	public void shareOnTwitter(String message) {
		new TwitterPostTask(context, message, null).execute();
	}

	/**
	 * The image file is attached to the tweet when it is not null.
	 */
	public void shareOnTwitter(String message, File file) {
		new TwitterPostTask(context, message, file).execute();
	}

	/**
	 * Posts the message as the LinkedIn status. The url is not part of the status.
	 */
	public void shareOnLinkedIn(String message, String url) {
		new LinkedInPostTask(context, message).execute();
	}

	/**
	 * The e-mail share content is the subject, the separator, and the mail text.
	 */
	public void sendEmail(Activity activity) {
		SharedPreferences preferences = ((PlugMeInMusic) activity.getApplication()).getSharedPrefrence();
		String data = preferences.getString(activity.getString(R.string.share_content_email), "");
		String[] content = data.split(activity.getString(R.string.share_content_seprator));

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, content[0]);
		if (content.length > 1) {
			emailIntent.putExtra(Intent.EXTRA_TEXT, content[1]);
		}
		activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.btn_email)));
	}

	/**
	 * Opens the Facebook share dialog after a login started by checkLogin.
	 */
	private class FacebookAuthListener implements SessionEvents.AuthListener {

		@Override
		public void onAuthSucceed() {
			SessionStore.save(facebookLogin.getFacebookInstance(), context);
			SessionEvents.removeAuthListener(facebookAuthListener);
			openShareContentDialog(context.getString(R.string.btn_facebook), R.drawable.facebook,
					R.string.share_content_facebook, FACEBOOK);
		}

		@Override
		public void onAuthFail(String error) {
			SessionEvents.removeAuthListener(facebookAuthListener);
		}
	}

	/**
	 * Twitter: checks the stored token off the main thread. A valid token opens the share dialog.
	 * Otherwise the login starts, and BaseActivity opens the dialog when the screen resumes after
	 * the callback.
	 */
	public class TwitterTask extends AsyncTask<Void, Void, Boolean> {

		private Context context;
		private TwitterLogin twitterLogin;
		private ProgressDialog mProgressDialog;

		public TwitterTask(Context context) {
			this.context = context;
			// Built here on the main thread, because TwitterLogin makes a Handler.
			twitterLogin = new TwitterLogin(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
			mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return twitterLogin.checkLogin();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (result) {
				openShareContentDialog(context.getString(R.string.twitter_sharing), R.drawable.twitter,
						R.string.share_content_twitter, TWITTER);
			} else {
				((PlugMeInMusic) context.getApplicationContext()).setTwitterLogin(true);
				twitterLogin.login();
			}
		}
	}

	/**
	 * LinkedIn: the same as TwitterTask, with the LinkedIn login.
	 */
	public class LinkedInCheck extends AsyncTask<Void, Void, Boolean> {

		private Context context;
		private LinkedInIntegration linkedInIntegration;
		private ProgressDialog mProgressDialog;

		public LinkedInCheck(Context context) {
			this.context = context;
			linkedInIntegration = new LinkedInIntegration(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
			mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return linkedInIntegration.checkLogin();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (result) {
				openShareContentDialog(context.getString(R.string.linkedin_sharing), R.drawable.linkedin,
						R.string.share_content_linkedin, LINKEDIN);
			} else {
				((PlugMeInMusic) context.getApplicationContext()).setLinkedInLogin(true);
				linkedInIntegration.login();
			}
		}
	}

	/**
	 * Posts to "me/feed" with the restored session. The answer holds the post id on success.
	 */
	private class FacebookPostTask extends AsyncTask<Void, Void, String> {

		private Context context;
		private FacebookLogin facebookLogin;
		private String message;
		private String url;

		public FacebookPostTask(Context context, String message, String url) {
			this.context = context;
			this.message = message;
			this.url = url;
			facebookLogin = new FacebookLogin(context);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Restores the saved session, so the request carries its token.
				facebookLogin.chekAlreadyLogin();
				Bundle parameters = new Bundle();
				parameters.putString("message", message);
				if (url.trim().length() != 0) {
					parameters.putString("picture", url.trim());
				}
				return facebookLogin.getFacebookInstance().request("me/feed", parameters, "POST");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			boolean isPosted = false;
			boolean isExpired = false;
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("id")) {
					isPosted = true;
				} else if (jsonObject.has("error")) {
					// Code 190 is an expired or revoked token, as in SettingActivity.
					isExpired = jsonObject.getJSONObject("error").optInt("code") == 190;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isPosted) {
				Toast.makeText(context, context.getString(R.string.facebook_post_successfully), Toast.LENGTH_LONG).show();
			} else if (isExpired) {
				// The saved session is dropped, so the next share signs in again.
				SessionStore.clear(context);
				Toast.makeText(context, context.getString(R.string.facebook_session_expired_try_again), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, context.getString(R.string.facebook_not_posted), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Tweets with the client that TwitterLogin signed in with the stored access token.
	 */
	private class TwitterPostTask extends AsyncTask<Void, Void, Boolean> {

		private Context context;
		private String message;
		private File file;
		private String errorMessage = "";

		public TwitterPostTask(Context context, String message, File file) {
			this.context = context;
			this.message = message;
			this.file = file;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				Twitter twitter = TwitterLogin.getTwitterInstance();
				StatusUpdate statusUpdate = new StatusUpdate(message);
				if (file != null) {
					statusUpdate.setMedia(file);
				}
				twitter.updateStatus(statusUpdate);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = String.valueOf(e.getMessage());
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (file != null) {
				if (result) {
					Toast.makeText(context, context.getString(R.string.twitter_image_share_success), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, context.getString(R.string.twitter_image_share_fail), Toast.LENGTH_LONG).show();
				}
			} else {
				if (result) {
					Toast.makeText(context, context.getString(R.string.twitter_success_message), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Posts the status with the token stored by LinkedInIntegration.
	 */
	private class LinkedInPostTask extends AsyncTask<Void, Void, Boolean> {

		private Context context;
		private String message;
		private LinkedInIntegration linkedInIntegration;

		public LinkedInPostTask(Context context, String message) {
			this.context = context;
			this.message = message;
			linkedInIntegration = new LinkedInIntegration(context);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return linkedInIntegration.postMessage(message);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Toast.makeText(context, context.getString(R.string.linkedin_success_message), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, context.getString(R.string.linkedin_fail_message), Toast.LENGTH_LONG).show();
			}
		}
	}
}
