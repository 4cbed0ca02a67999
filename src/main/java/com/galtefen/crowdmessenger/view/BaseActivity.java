/*
 * Base activity for the app's screens, sharing header, background, share and back-navigation
 * behaviour. setContentView reads a "title" string resource id from the activity's manifest
 * metadata, puts that text in the header and sets the background image from the application
 * object's database helper. buttonClicked handles the shared home, back and share buttons;
 * openShareDialog offers Facebook, Twitter, email and LinkedIn through the application's Shared
 * helper. onResume reacts to a pending Twitter or LinkedIn login flag on the application by
 * opening an editable share dialog prefilled from stored share content. onBackPressed sends the
 * listed screens back to the home screen, and onLowMemory clears the image loader caches.
 */
package com.galtefen.crowdmessenger.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.common.Shared;

public class BaseActivity extends FragmentActivity {

	/**
	 * Application object, reassigned in setContentView, onResume and openShareDialog.
	 * buttonClicked, openShareContentDialog and onBackPressed read it.
	 */
	public PlugMeInMusic plugMeInMusic;
	/**
	 * Header title view saved by setContentView, so setMenuTitle can change its text later. It is
	 * set only when both the metadata title and the header view exist.
	 */
	private Object menuTitleObject;

	/**
	 * Option codes passed to openShareContentDialog, where the share button matches them as 0, 1
	 * and 2.
	 */
	private final int FACEBOOK = 0;
	private final int TWITTER = 1;
	private final int LINKEDIN = 2;

	public ImageLoader imageLoader = ImageLoader.getInstance();
	private SharedPreferences preferences;
	/**
	 * Stays "" unless a metadata title was applied to an existing header view.
	 */
	private String title = "";

	private Shared shared;

	/**
	 * Built from the runtime subclass, so each screen logs under its own class name.
	 */
	final String TAG = getClass().getSimpleName();

	/**
	 * Newer platforms hand layout <fragment> tags to the framework's own fragment manager, so
	 * they are routed to the support library's handling here.
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name))
			return onCreateView(name, context, attrs);
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Any exception is swallowed, including one from a missing background view; the layout
		// then stays as set, with no title or background applied.
		try {
			ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			String title = "";
			Bundle bundle = activityInfo.metaData;
			plugMeInMusic = (PlugMeInMusic) this.getApplication();
			if (bundle != null) {
				if (bundle.containsKey("title")) {
					// The metadata value is a string resource id, not the title text itself.
					title = getString(bundle.getInt("title"));
					Log.i(TAG, "Title : " + title);
					View objTitle = findViewById(R.id.header_txtTitle);
					if (objTitle != null) {
						((TextView) objTitle).setText(title);
						this.menuTitleObject = objTitle;
						this.title = title;
					}
					View objBackgorund = findViewById(R.id.app_bg);
					// A home screen type of "new" selects the home background image; null or any
					// other value selects the general background image.
					if(plugMeInMusic.getHomeScreenType() != null && plugMeInMusic.getHomeScreenType().equals("new")){
						((RelativeLayout) objBackgorund).setBackgroundDrawable(new BitmapDrawable(plugMeInMusic.getDbHelper().getHomeBackgroundImage()));	
					}else{
						((RelativeLayout) objBackgorund).setBackgroundDrawable(new BitmapDrawable(plugMeInMusic.getDbHelper().getBackGroungImage()));
					}
				} else {
					Log.i(TAG, " EXTRA_TITLE  key not found");
				}
			} else {
				Log.i(TAG, " Bundle is NULL");
			}
		} catch (Exception e) {
		}
	}

	public String getMenuTitle() {
		return title;
	}
	
	/**
	 * Works on the header view saved by setContentView.
	 */
	public void setMenuTitle(String title){
		((TextView) menuTitleObject).setText(title);
	}

	public void setShowTabs(int rid, int visibility) {
		View objTab = findViewById(rid);
		// Only RadioButton tabs change visibility; a missing id or any other view type is ignored.
		if (objTab != null && objTab instanceof RadioButton) {
			((RadioButton) objTab).setVisibility(visibility);
		}
	}

	public void buttonClicked(View v) {
		// Each id is tested with its own if. Subclasses call super first and then handle their own
		// ids.
		if (v.getId() == R.id.header_home) {
			Intent intent;
			if(plugMeInMusic.getHomeScreenType() != null && plugMeInMusic.getHomeScreenType().equals("new")){
				intent = new Intent(getApplicationContext(), HomeActivity.class);
			}else{
				intent = new Intent(getApplicationContext(), PlugMeInMusicActivity.class);
			}
			
			// CLEAR_TOP removes the activities above an existing home instance, and finish also
			// closes this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

		if (v.getId() == R.id.header_back) {
			finish();
		}

		if (v.getId() == R.id.share_menu_icons_ref) {
			openShareDialog();
		}

		if (v.getId() == R.id.musicalbum_activity_btnShare) {
			// The button is disabled only while the dialog is built. Dialog.show does not block,
			// so the button is re-enabled right away.
			v.setEnabled(false);
			openShareDialog();
			v.setEnabled(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		plugMeInMusic = (PlugMeInMusic) this.getApplication();
		// While the application's Twitter login flag is set, a resumed screen other than
		// SettingActivity opens the Twitter share dialog with the stored Twitter content. It then
		// clears the flag, so the dialog opens once per login.
		if (plugMeInMusic.isTwitterLogin()) {
			if (!(BaseActivity.this instanceof SettingActivity)) {
				preferences = plugMeInMusic.getSharedPrefrence();
				openShareContentDialog(this, getString(R.string.twitter_sharing), R.drawable.twitter, preferences.getString(getString(R.string.share_content_twitter), ""),TWITTER);
				plugMeInMusic.setTwitterLogin(false);
			}
		}
		// The same flow applies to LinkedIn, with option LINKEDIN and the stored LinkedIn content.
		if (plugMeInMusic.isLinkedInLogin()) {
			if (!(BaseActivity.this instanceof SettingActivity)) {
				preferences = plugMeInMusic.getSharedPrefrence();
				openShareContentDialog(this, getString(R.string.linkedin_sharing), R.drawable.linkedin, preferences.getString(getString(R.string.share_content_linkedin), ""),LINKEDIN);
				plugMeInMusic.setLinkedInLogin(false);
			}
		}
	}

	public void openShareDialog() {
		plugMeInMusic = (PlugMeInMusic) this.getApplication();
		shared = plugMeInMusic.getShared();
		// The Shared helper is pointed at this activity before any share action runs.
		shared.setContext(this);

		final Dialog dialog = new Dialog(this, R.style.ShareDialog);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.share_dialog);
		dialog.setCancelable(true);

		Button btnFacebook = (Button) dialog.findViewById(R.id.share_dialog_btnFacebook);
		Button btnTwitter = (Button) dialog.findViewById(R.id.share_dialog_btnTwitter);
		Button btnEmail = (Button) dialog.findViewById(R.id.share_dialog_btnEmail);
		Button btnLinkedIn = (Button) dialog.findViewById(R.id.share_dialog_btnLinkedin);

		btnFacebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				shared.checkLogin();
			}
		});

		btnTwitter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// TwitterTask and LinkedInCheck are inner classes of Shared, so they are created
				// through the shared instance.
				shared.new TwitterTask(BaseActivity.this).execute();
			}
		});

		btnEmail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				shared.sendEmail(BaseActivity.this);
			}
		});

		btnLinkedIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				shared.new LinkedInCheck(BaseActivity.this).execute();
			}
		});

		Button btnCancel = (Button) dialog.findViewById(R.id.share_dialog_btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// Screens whose back press returns to the home screen
	private boolean getActivityTag() {
		boolean flag = false;
		if (this instanceof AboutActivity) {
			flag = true;
		} else if (this instanceof RssActivity) {
			flag = true;
		} else if (this instanceof MusicCategoryActivity) {
			flag = true;
		} else if (this instanceof EventCategoryActivity) {
			flag = true;
		} else if (this instanceof NewsCategoryActivity) {
			flag = true;
		} else if (this instanceof PhotosActivity) {
			flag = true;
		} else if (this instanceof VideosCategoryActivity) {
			flag = true;
		} else if (this instanceof WebShopCategoryActivity) {
			flag = true;
		} else if (this instanceof FundingActivity) {
			flag = true;
		} else if (this instanceof SocialActivity) {
			flag = true;
		} else if (this instanceof CirclesActivity) {
			flag = true;
		} else if (this instanceof LinksActivity) {
			flag = true;
		} else if (this instanceof ContactsActivity) {
			flag = true;
		} else if (this instanceof GuestbookActivity) {
			flag = true;
		} else if (this instanceof SettingActivity) {
			flag = true;
		} else if (this instanceof WebActivity) {
			flag = true;
		} else if (this instanceof PodcastActivity) {
			flag = true;
		} else if (this instanceof SearchActivity) {
			flag = true;
		} else if (this instanceof SurveyActivity) {
			flag = true;
		} else if (this instanceof LoyaltyActivity) {
			flag = true;
		} else if (this instanceof CouponCategoryActivity) {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * The data string is split on the separator resource: part 1 becomes the editable description
	 * and part 2 the URL used for the preview image and for sharing. For example, " " + sep + "Hi"
	 * + sep + " " gives the description "Hi" and a blank URL. If there are fewer than three parts,
	 * indexing throws, and the catch prints it without showing the dialog.
	 */
	public void openShareContentDialog(Context activity, String title, int resId, String data,final int option) {
		try {
			shared = plugMeInMusic.getShared();
			shared.setContext(this);

			final Dialog dialogView = new Dialog(activity, R.style.ShareDialog);
			dialogView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialogView.setContentView(R.layout.facebook_dialog);
			dialogView.setCancelable(true);

			Button btnShare = (Button) dialogView.findViewById(R.id.facebook_dialog_btnShare);
			Button btnCancel = (Button) dialogView.findViewById(R.id.facebook_dialog_btnCancel);
			TextView txtTitle = (TextView) dialogView.findViewById(R.id.facebook_dailog_txtTitle);
			ImageView imgShareIcon = (ImageView) dialogView.findViewById(R.id.facebook_dailog_imgShareIcon);
			ImageView imgView = (ImageView) dialogView.findViewById(R.id.facebook_dailog_imgView);
			LinearLayout linearLayoutHeader = (LinearLayout) dialogView.findViewById(R.id.facebook_dialog_linear_header);
			final EditText edDescription = (EditText) dialogView.findViewById(R.id.facebook_dailog_edDesc);

			Log.v(TAG, "Data : " + data);
			String[] content = data.split(getString(R.string.share_content_seprator));
			String desc = content[1];

			final String url = content[2];
			Log.v(TAG, "Desc : " + desc + "\t\tURL : " + url);

			edDescription.setText(desc);
			// VideoDetailActivity loads a preview only when there are four parts.
			// RssDetailActivity never loads one. Other screens load one whenever the URL is not
			// blank.
			if (activity instanceof VideoDetailActivity) {
				if (content.length == 4){
					String extra = content[3];
					shared.setImage(url.trim(), imgView);
				}
			} else {
				if (!(activity instanceof RssDetailActivity)) {
					if (url.trim().length() != 0) {
						shared.setImage(url.trim(), imgView);
					}
				}
			}
			txtTitle.setText(title);
			imgShareIcon.setImageResource(resId);

			linearLayoutHeader.setBackgroundColor(Color.parseColor("#2C2C2C"));

			btnShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Option 0 shares on Facebook with the text and URL. Option 1 posts to
					// Twitter, attaching the image file for a non-blank URL or sending text only
					// otherwise. Option 2 shares on LinkedIn. Any other value leaves the dialog
					// open.
					if (option == 0) {
						shared.shareOnFacebook(edDescription.getText().toString().trim(), url);
						dialogView.dismiss();
					} else if (option == 1) {
						if (url.trim().length() != 0) {
							shared.shareOnTwitter(edDescription.getText().toString().trim(), shared.getImageFile(url.trim()));

						} else if (url.trim().length() == 0) {

							shared.shareOnTwitter(edDescription.getText().toString().trim());
						}
						dialogView.dismiss();
					} else if (option == 2) {
						shared.shareOnLinkedIn(edDescription.getText().toString().trim(), url);
						dialogView.dismiss();
					}
				}
			});

			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogView.dismiss();
				}
			});

			dialogView.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// Unlisted screens get no back handling here, so subclasses such as BrowserActivity finish
		// themselves.
		if (getActivityTag()) {
			finish();
			Intent intent;
			if(plugMeInMusic.getHomeScreenType() != null && plugMeInMusic.getHomeScreenType().equals("new")){
				intent = new Intent(this, HomeActivity.class);
			}else{
				intent = new Intent(this, PlugMeInMusicActivity.class);
			}
			// NEW_TASK together with CLEAR_TOP brings up the home screen and clears any activities
			// above an existing instance of it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
		}
	}

	@Override
	public void onLowMemory() {
		// Both the disk and memory caches of the shared ImageLoader are emptied before the
		// framework callback runs.
		this.imageLoader.clearDiscCache();
		this.imageLoader.clearMemoryCache();
		super.onLowMemory();
	}
}
