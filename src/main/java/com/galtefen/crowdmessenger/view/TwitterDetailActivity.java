/*
 * Shows one tweet at a time from the list cached on the application object, with the author's
 * profile details and a profile image read from external storage. onCreate looks up the views,
 * then initializeData loads the cached list and page number and closes the screen if no list is
 * cached; setData renders the tweet at selectedPos. The previous and next buttons move
 * selectedPos, and pressing next on the last loaded tweet raises pageNo and runs NewsTwitterTask,
 * which fetches that timeline page on a background thread, appends it and moves onto it. The share
 * button writes per-network share texts into a preferences file.
 */
package com.galtefen.crowdmessenger.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.model.NewsTwitterModel;
import com.galtefen.crowdmessenger.util.Util;

import java.io.File;
import java.util.ArrayList;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView txtDesc, txtDate;
	private Button btnShare;
	private ImageButton btnPrevious, btnnNext;
	private ImageView profileImageView;
	private PlugMeInMusic plugMeInMusic;
	private String twitterName;
	private ArrayList<NewsTwitterModel> tweets;
	/**
	 * selectedPos indexes into tweets; pageNo is the timeline page last requested, seeded from the
	 * value stored on the application object.
	 */
	private int selectedPos = 0, pageNo = 0;
	private final String TAG = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitterdetail_activity);
		initializeComponents();
		// initializeComponents must run first, because initializeData and setData write into the
		// views it looks up.
		initializeData();
	}

	/**
	 * @Purpose : Initialize all the required components on the activity
	 */
	private void initializeComponents() {
		txtDesc = (TextView) findViewById(R.id.twitterdetail_txtdesc);
		txtDate = (TextView) findViewById(R.id.twitterdetail_activity_txtdate);
		TextView txtHeader = (TextView) findViewById(R.id.header_txtTitle);
		txtHeader.setText(getString(R.string.news_twitter));
		btnPrevious = (ImageButton) findViewById(R.id.twitterdetail_activity_previous);
		btnnNext = (ImageButton) findViewById(R.id.twitterdetail_activity_next);
		btnShare = (Button) findViewById(R.id.share_menu_icons_ref);
		profileImageView = (ImageView) findViewById(R.id.twitterdetail_activity_relLayout_profile_img);
		btnPrevious.setOnClickListener(this);
		btnnNext.setOnClickListener(this);
		// The "search" extra hides the menu fragment's view, which requires the fragment to be in
		// the layout with its view already created.
		boolean isSearch = getIntent().getBooleanExtra("search", false);
		if (isSearch) {
			MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager()
					.findFragmentById(R.id.twitterdetail_activity_fragment_menu);
			menuFragment.getView().setVisibility(View.GONE);
		}
	}

	/**
	 * @Purpose : Initializing the Data for the particular activity
	 */
	private void initializeData() {
		// The application object is cast to PlugMeInMusic, which holds the cached tweet list and
		// page number shared with the list screen and with NewsTwitterTask.
		plugMeInMusic = (PlugMeInMusic) getApplicationContext();
		if (plugMeInMusic.getNewsTwitterModels() != null) {
			pageNo = plugMeInMusic.getNewsTwitterpageNo();
			tweets = plugMeInMusic.getNewsTwitterModels();
		} else {
			// With no cached list the activity closes, and the return stops the code below from
			// dereferencing a null tweets.
			finish();
			return;
		}
		// The position extra is not range-checked, so a value outside 0 to size-1 makes the get
		// calls below throw.
		selectedPos = getIntent().getIntExtra("position", 0);
		twitterName = getIntent().getStringExtra("name");
		// Profile fields are filled once from the starting tweet and are not refreshed when the
		// user pages to another tweet.
		if (tweets.size() > 0) {
			TextView txtUserName = (TextView) findViewById(R.id.twitterdetail_activity_profile_txt_user);
			TextView txtScreenName = (TextView) findViewById(R.id.twitterdetail_activity_profile_txt_userid);
			TextView txtUrl = (TextView) findViewById(R.id.twitterdetail_activity_profile_txt_userlink);
			TextView txtUserDesc = (TextView) findViewById(R.id.twitterdetail_activity_profile_txt_userdesc);
			TextView txtUserState = (TextView) findViewById(R.id.twitterdetail_activity_profile_txt_userstate);
			txtUserName.setText(tweets.get(selectedPos).getUserName().trim());
			txtScreenName.setText("@" + tweets.get(selectedPos).getScreenName().trim());
			txtUrl.setText(tweets.get(selectedPos).getUrl().trim());
			// The listener reads the link's text at click time and opens it in BrowserActivity
			// under the "url" extra.
			txtUrl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), BrowserActivity.class);
					intent.putExtra("url",
							txtUrl.getText().toString().trim());
					startActivity(intent);
				}
			});
			txtUserDesc.setText(tweets.get(selectedPos).getUserDescription().trim());
			txtUserState.setText(tweets.get(selectedPos).getUserState().trim());
			// The image comes from a fixed file under the app-named folder in external storage;
			// Drawable.createFromPath returns null if the file cannot be decoded, which leaves the
			// view empty.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() 
					+ File.separator + getString(R.string.app_name) + File.separator 
					+ getString(R.string.twitter_user_image);
			profileImageView.setImageDrawable(Drawable.createFromPath(path));
		}
		setData();
	}

	/**
	 * @Purpose : Setting the data of the selected tweet and updating the
	 *          visibility of the next and previous buttons
	 */
	private void setData() {
		txtDesc.setText(tweets.get(selectedPos).getText().trim());
		txtDate.setText(tweets.get(selectedPos).getDate().trim());

		// Example with three tweets: a single-tweet list hides both buttons; position 0 hides
		// previous; positions 1 and 2 reach the last branch and show both, so next stays usable on
		// the last loaded tweet and onClick can fetch another page.
		if (selectedPos == 0 && tweets.size() == 1) {
			btnPrevious.setVisibility(View.INVISIBLE);
			btnnNext.setVisibility(View.INVISIBLE);
		} else if (selectedPos == 0) {
			btnPrevious.setVisibility(View.INVISIBLE);
		} else if (selectedPos == tweets.size()) {
			btnnNext.setVisibility(View.INVISIBLE);
		} else {
			btnnNext.setVisibility(View.VISIBLE);
			btnPrevious.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The base class handles the click first; for the share button, the Facebook and email texts
	 * combine the tweet, its date, the account name, the app name and the sharing URL, while
	 * Twitter and LinkedIn get only the tweet text, each wrapped in the separator string.
	 */
	@Override
	public void buttonClicked(View v) {
		super.buttonClicked(v);
		if (v.getId() == btnShare.getId()) {
			SharedPreferences preferences = getSharedPreferences(getString(R.string.music_share_content),
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(getString(R.string.share_content_facebook),
					getString(R.string.share_content_seprator) + getString(R.string.news_tweet_facebook_share,
									txtDesc.getText().toString().trim(),
									txtDate.getText().toString().trim(),
									twitterName.trim(), 
									getString(R.string.app_name), 
									plugMeInMusic.getAppSharingUrl(),
									getString(R.string.share_content_seprator) + " "));
			editor.putString(getString(R.string.share_content_twitter),
					" " + getString(R.string.share_content_seprator) + getString(R.string.news_tweet_twitter_share,
							txtDesc.getText().toString().trim())
							+ getString(R.string.share_content_seprator) + " ");
			editor.putString(getString(R.string.share_content_email),
					getString(R.string.news_tweet_email_share,
							getString(R.string.email_twitter_subject, txtDesc.getText().toString().trim()),
							getString(R.string.share_content_seprator),
							txtDesc.getText().toString().trim(),
							txtDate.getText().toString().trim(), 
							twitterName,
							getString(R.string.app_name), 
							plugMeInMusic.getAppSharingUrl(),
							getString(R.string.share_content_seprator) + " "));
			editor.putString(getString(R.string.share_content_linkedin),
					" " + getString(R.string.share_content_seprator) + getString(R.string.news_tweet_twitter_share,
							txtDesc.getText().toString().trim())
							+ getString(R.string.share_content_seprator) + " ");
			// commit writes synchronously, so anything reading these preferences after this
			// returns sees the new texts.
			editor.commit();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		// Previous at index 0 does nothing, and next stays within loaded tweets until the last
		// index.
		if (v.getId() == R.id.twitterdetail_activity_previous) {
			if (selectedPos != 0) {
				selectedPos -= 1;
				setData();
			}
		} else if (v.getId() == R.id.twitterdetail_activity_next) {
			// Example: with 20 tweets loaded and selectedPos 19, pageNo goes from 1 to 2 and the
			// task requests page 2.
			if (selectedPos != (tweets.size() - 1)) {
				selectedPos += 1;
				setData();
			} else {
				// at the last loaded tweet: fetch the next page
				pageNo += 1;
				// The activity is passed as the context so the progress dialog attaches to this
				// window.
				new NewsTwitterTask(this).execute();
			}
		}
	}

	/**
	 * Fetches the next page of the user's timeline and appends it to the
	 * loaded tweets.
	 */
	private class NewsTwitterTask extends AsyncTask<Void, Void, ArrayList<NewsTwitterModel>> {

		/**
		 * mProgressDialog is shown in onPreExecute and dismissed in onPostExecute; context is the
		 * activity that started the task.
		 */
		private ProgressDialog mProgressDialog;
		private Context context;

		public NewsTwitterTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context != null) {
				mProgressDialog = ProgressDialog.show(context, "", 
						context.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				mProgressDialog.setCanceledOnTouchOutside(false);
			}
			// The dialog is cancelable by the back key but not by outside touches; cancelling it
			// cancels the task, and onCancelled then closes the activity instead of running
			// onPostExecute.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					NewsTwitterTask.this.cancel(true);
				}
			});

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			finish();
		}

		@Override
		protected ArrayList<NewsTwitterModel> doInBackground(Void... params) {
			// This local list hides the activity's tweets field, so the background thread builds a
			// fresh list and never touches the shared one.
			ArrayList<NewsTwitterModel> tweets = new ArrayList<NewsTwitterModel>();
			SharedPreferences settings = context.getSharedPreferences(
					context.getString(R.string.shared_twitter), 0);
			String token = settings.getString("accessTokenToken", "");
			String tokenSecret = settings.getString("accessTokenSecret", "");
			// Without a stored access token and secret no request is made and an empty list is
			// returned, which onPostExecute treats as an empty page: pageNo is kept and
			// selectedPos does not move.
			if (token.length() > 0 && tokenSecret.length() > 0) {
				ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
				configurationBuilder.setOAuthConsumerKey(plugMeInMusic.getTwitterConsumerKey());
				configurationBuilder.setOAuthConsumerSecret(plugMeInMusic.getTwitterConsumerSecretKey());
				configurationBuilder.setOAuthAccessToken(token);
				configurationBuilder.setOAuthAccessTokenSecret(tokenSecret);
				Configuration configuration = configurationBuilder.build();
				Twitter twitter = new TwitterFactory(configuration).getInstance();
				try {
					Paging page = new Paging(pageNo);
					ResponseList<twitter4j.Status> tweetsData = twitter
							.getUserTimeline(twitterName, page);
					for (int i = 0; i < tweetsData.size(); i++) {
						NewsTwitterModel newsTwitterModel = new NewsTwitterModel();
						User user = tweetsData.get(i).getUser();
						newsTwitterModel.setScreenName(user.getScreenName());
						newsTwitterModel.setUserName(user.getName());
						newsTwitterModel.setUrl(user.getURL());
						newsTwitterModel.setUserDescription(user
								.getDescription());
						newsTwitterModel.setText(tweetsData.get(i).getText());
						newsTwitterModel.setDate(Util.getDateDifference(tweetsData.get(i).getCreatedAt()));
						newsTwitterModel.setImagePath("http://"
								+ user.getProfileImageUrlHttps().getHost()
										.trim()
								+ user.getProfileImageUrlHttps().getPath()
										.trim());
						tweets.add(newsTwitterModel);
					}
					Log.i(TAG, "Size : " + tweets.size());
				} catch (TwitterException e) {
					e.printStackTrace();
					// Returning null rather than an empty list is what tells onPostExecute to roll
					// pageNo back.
					return null;
				}

			}
			return tweets;
		}

		@Override
		protected void onPostExecute(ArrayList<NewsTwitterModel> result) {
			super.onPostExecute(result);
			if (context != null && mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// The new page is appended to the field list, and both list and page number are saved
			// to the application object. pageNo is saved even when the page came back empty.
			// A failed request restores the previous page number so the page can be requested again.
			if (result == null) {
				pageNo -= 1;
				return;
			}
			tweets.addAll(result);
			plugMeInMusic.setNewsTwitterModels(tweets);
			plugMeInMusic.setNewsTwitterpageNo(pageNo);
			// Adding one lands on the first tweet of the new page, since selectedPos was the last
			// index before the append; for example, 20 loaded plus 20 fetched moves from 19 to 20.
			if (result != null && result.size() > 0) {
				selectedPos += 1;
				setData();
			}
		}
	}
}
