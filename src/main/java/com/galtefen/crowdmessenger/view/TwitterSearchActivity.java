/*
 * Shows a single tweet passed entirely through intent extras (its text, location, date and author
 * name) in the detail screen's layout, with the navigation buttons and the menu fragment hidden.
 * The profile image comes from the same external-storage file the detail screen reads. The share
 * button stores four share texts in the preferences file, each built only from the tweet text.
 */
package com.galtefen.crowdmessenger.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.fragments.MenuFragment;

import java.io.File;
import java.text.ParseException;

public class TwitterSearchActivity extends BaseActivity {

	private ImageView profileImageView;
	private TextView txtDesc;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.twitterdetail_activity);
		// The ParseException declared by initComponent is caught and printed, so onCreate finishes
		// either way.
		try {
			initComponent();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @throws ParseException
	 * @Purpose : Initialize all the required components on page
	 */

	private void initComponent() throws ParseException {
		RelativeLayout relLayout_btn = (RelativeLayout) findViewById(R.id.twitterdetail_activity_relLayout_btn);
		// The previous and next row is hidden because only one tweet is available here.
		relLayout_btn.setVisibility(View.INVISIBLE);

		MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(
						R.id.twitterdetail_activity_fragment_menu);
		// This assumes the menu fragment is in the layout and its view exists by this point.
		menuFragment.getView().setVisibility(View.GONE);

		Intent intent = getIntent();

		txtDesc = (TextView) findViewById(R.id.twitterdetail_txtdesc);

		// Missing extras give null strings, which the TextViews show as empty text.
		if (intent != null) {
			TextView txtDate = (TextView) findViewById(R.id.twitterdetail_activity_txtdate);
			TextView txtPlace = (TextView) findViewById(R.id.twitterdetail_activity_profile_txt_userstate);

			txtDesc.setText(intent.getStringExtra("tweet"));
			txtPlace.setText(intent.getStringExtra("tweet_location"));
			txtDate.setText(intent.getStringExtra("tweet_date"));
			
			TextView txtHeader = (TextView) findViewById(R.id.header_txtTitle);
			txtHeader.setText(getString(R.string.news_twitter));
			
			TextView txtUserName = (TextView) findViewById(R.id.twitterdetail_activity_profile_txt_user);
			txtUserName.setText(intent.getStringExtra("name"));
			
			profileImageView = (ImageView) findViewById(R.id.twitterdetail_activity_relLayout_profile_img);
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() 
					+ File.separator + getString(R.string.app_name) + File.separator 
					+ getString(R.string.twitter_user_image);
			profileImageView.setImageDrawable(Drawable.createFromPath(path));
		}
	}

	@Override
	public void buttonClicked(View v) {
		super.buttonClicked(v);
		if (v.getId() == R.id.share_menu_icons_ref) {
			SharedPreferences preferences = getSharedPreferences(
					getString(R.string.music_share_content),
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Each text is the trimmed tweet wrapped in the separator string; Facebook, Twitter
			// and LinkedIn start with spaces, while the email entry starts with the subject string
			// instead.
			editor.putString(getString(R.string.share_content_facebook), "  "
					+ getString(R.string.share_content_seprator)
					+ txtDesc.getText().toString().trim()
					+ getString(R.string.share_content_seprator) + " ");
			editor.putString(getString(R.string.share_content_twitter), " "
					+ getString(R.string.share_content_seprator)
					+ txtDesc.getText().toString().trim()
					+ getString(R.string.share_content_seprator) + " ");
			editor.putString(getString(R.string.share_content_email),
					getString(R.string.email_twitter_subject)
							+ getString(R.string.share_content_seprator)
							+ txtDesc.getText().toString().trim()
							+ getString(R.string.share_content_seprator) + " ");
			editor.putString(getString(R.string.share_content_linkedin), " "
					+ getString(R.string.share_content_seprator)
					+ txtDesc.getText().toString().trim()
					+ getString(R.string.share_content_seprator) + " ");
			// commit writes synchronously before the click handler returns.
			editor.commit();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
