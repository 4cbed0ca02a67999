/*
 * Shows a pushed notification's title and message with a close button and a start button, and
 * decides which screen the start button opens. On creation, or when a new intent arrives, the
 * extras are copied into fields. findTarget then either sets a home or splash action right away or
 * starts a background task: a coupon view call or a notification detail fetch. When a task
 * finishes it writes the shared fields startActivity, model, content and couponSettingModel on the
 * main thread. onClick reads those fields to build an intent whose action is startActivity and
 * whose extras depend on nType and on the class of the model.
 */
package com.galtefen.crowdmessenger.view;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galtefen.crowdmessenger.LocationReceiver;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.AboutModel;
import com.galtefen.crowdmessenger.model.CircleModel;
import com.galtefen.crowdmessenger.model.CouponSettingModel;
import com.galtefen.crowdmessenger.model.EventDetailModel;
import com.galtefen.crowdmessenger.model.FundingDetailModel;
import com.galtefen.crowdmessenger.model.GuestBookMessageModel;
import com.galtefen.crowdmessenger.model.LinksModel;
import com.galtefen.crowdmessenger.model.MusicModel;
import com.galtefen.crowdmessenger.model.NewsModel;
import com.galtefen.crowdmessenger.model.PhotoModel;
import com.galtefen.crowdmessenger.model.PodcastAlbumModel;
import com.galtefen.crowdmessenger.model.SocialModel;
import com.galtefen.crowdmessenger.model.VideoModel;
import com.galtefen.crowdmessenger.model.WebshopModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSCouponOperation;
import com.galtefen.crowdmessenger.webservice.WSNotificationDetail;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class GCMMessageActivity extends BaseActivity implements OnClickListener {

	private TextView txtTitle, txtMessage;
	private Button btnClose, btnStart;
	/**
	 * True when the message asks the user to continue into the app. The start button then reads as
	 * continue, and with a null type or type H the target is a home screen instead of the splash
	 * screen.
	 */
	private boolean flag;
	/**
	 * Intent action of the screen the start button opens. It stays null until findTarget or one of
	 * the tasks sets it, and while it is null onClick only closes this screen.
	 */
	private String startActivity;
	/**
	 * Notification type, always compared case-insensitively. Coupon, H, C and E each get their own
	 * handling; any other non-null value gets a detail fetch that sets no target.
	 */
	private String nType;
	/**
	 * Notification id as a string. For coupons it is parsed as an int, so a non-numeric value
	 * throws NumberFormatException. The same int is the request code of the geo proximity alert
	 * that gets removed.
	 */
	private String nId;
	/**
	 * Content returned for a type C notification; onClick passes it to the browser screen as its
	 * url.
	 */
	private String content;
	/**
	 * Object fetched for a type E notification; its class picks both the target screen and the
	 * extras in onClick.
	 */
	private Object model;
	/**
	 * Coupon settings from a view call whose detail message was blank. It is null otherwise, and
	 * then onClick adds no coupon extras.
	 */
	private CouponSettingModel couponSettingModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gcm_message);
		initializeComponents();
		findTarget();
	}

	/**
	 * Coupon types and other types except H start background tasks, so for them startActivity is
	 * set later, in the task's onPostExecute. A null type or H sets the action at once. For
	 * example, a null type with flag true and home screen type "new" targets the home design
	 * screen.
	 */
	private void findTarget() {
		if (nType != null && nType.equalsIgnoreCase("Coupon")) {
			doCouponOperation(Integer.parseInt(nId), "View");
		} else if (nType != null && !nType.equalsIgnoreCase("H")) {
			new NotificationDetail(this).execute();
		} else if (flag) {
			if (plugMeInMusic.getHomeScreenType() != null && plugMeInMusic.getHomeScreenType().equals("new")) {
				startActivity = "com.galtefen.crowdmessenger.HOME_DESIGN_ACTIVITY";
			} else {
				startActivity = "com.galtefen.crowdmessenger.HOME_ACTIVITY";
			}
		} else {
			startActivity = "com.galtefen.crowdmessenger.SPLASH_ACTIVITY";
		}
	}

	/**
	 * A new message on the open screen: its texts and flag are shown, and its target is looked up
	 * as onCreate does.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			txtTitle.setText(intent.getStringExtra("title"));
			txtMessage.setText(intent.getStringExtra("message"));
			flag = intent.getExtras().getBoolean("flag");
			if (flag) {
				btnStart.setText(getString(R.string.btn_continue));
			}
			nType = intent.getExtras().getString("n_type");
			nId = intent.getExtras().getString("n_id");
			findTarget();
		}
	}

	/**
	 * Binds the views and copies the launching intent's extras into fields. When there are no
	 * extras, flag, nType and nId keep false, null and null, which sends findTarget to the splash
	 * screen. plugMeInMusic is stored here, before findTarget reads it.
	 */
	private void initializeComponents() {
		txtTitle = (TextView) findViewById(R.id.gcm_message_txtTitle);
		txtMessage = (TextView) findViewById(R.id.gcm_message_txtMessage);
		btnClose = (Button) findViewById(R.id.gcm_message_btnCancel);
		btnStart = (Button) findViewById(R.id.gcm_message_btnAppStart);
		if (getIntent().getExtras() != null) {
			txtTitle.setText(getIntent().getStringExtra("title"));
			txtMessage.setText(getIntent().getStringExtra("message"));
			flag = getIntent().getExtras().getBoolean("flag");
			nType = getIntent().getExtras().getString("n_type");
			nId = getIntent().getExtras().getString("n_id");
		}
		if (flag) {
			btnStart.setText(getString(R.string.btn_continue));
		}
		btnStart.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		plugMeInMusic = (PlugMeInMusic) getApplication();
	}

	/**
	 * Both buttons close this screen. The start button also builds an intent from startActivity,
	 * with extras chosen by nType. For type E the extras depend on the model's class, and a
	 * GuestBookMessageModel or AboutModel result gets none.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gcm_message_btnCancel) {
			finish();
		} else if (v.getId() == R.id.gcm_message_btnAppStart) {
			// finish runs before the null check below, so when startActivity is still null, for
			// instance after a failed fetch, the tap just closes the screen.
			finish();
			Intent activityIntent = new Intent(startActivity);
			if (nType != null && nType.equalsIgnoreCase("c")) {
				activityIntent.putExtra("url", content);
				activityIntent.putExtra("type", "data");
			} else if (nType != null && nType.equalsIgnoreCase("Coupon")) {
				if (couponSettingModel != null) {
					// Category extras are added only for nonzero ids. For example, categoryid 4
					// with subcategoryid 0 puts the parent category id and name but no subcategory
					// pair.
					if (couponSettingModel.getCategoryid() > 0 || couponSettingModel.getSubcategoryid() > 0) {
						if (couponSettingModel.getCategoryid() != 0) {
							activityIntent.putExtra(getString(R.string.ws_parent_category_id), couponSettingModel.getCategoryid());
							activityIntent.putExtra("parent_category_name", couponSettingModel.getMasterCateory());
						}
						if (couponSettingModel.getSubcategoryid() != 0) {
							activityIntent.putExtra("category_name", couponSettingModel.getSubCategory());
							activityIntent.putExtra(getString(R.string.ws_category_id), couponSettingModel.getSubcategoryid());
						}
					}
					activityIntent.putExtra("coupon_type", couponSettingModel.getCouponType());
				}
			} else if (nType != null && nType.equalsIgnoreCase("e")) {
				if (model instanceof EventDetailModel) {
					activityIntent.putExtra("model", (EventDetailModel) model);
					activityIntent.putExtra("search", false);
					activityIntent.putExtra("map", ((EventDetailModel) model).getMap());
				} else if (model instanceof LinksModel) {
					activityIntent.putExtra("url", ((LinksModel) model).getLinkUrl());
				} else if (model instanceof CircleModel) {
					// The website url wins over the app url; if both are null or empty, no url
					// extra is set.
					if (((CircleModel) model).getWebsiteUrl() != null && ((CircleModel) model).getWebsiteUrl().length() != 0) {
						activityIntent.putExtra("url", ((CircleModel) model).getWebsiteUrl());
					} else if (((CircleModel) model).getAppUrl() != null && ((CircleModel) model).getAppUrl().length() != 0) {
						activityIntent.putExtra("url", ((CircleModel) model).getAppUrl());
					}
				} else if (model instanceof MusicModel) {
					activityIntent.putExtra("music_id", ((MusicModel) model).getId());
					activityIntent.putExtra("model", (MusicModel) model);
					activityIntent.putExtra("search", false);
				} else if (model instanceof NewsModel) {
					// The news item is handed over through the application as a one-element list,
					// and the detail screen gets position 0 into that list rather than the item
					// itself.
					ArrayList<NewsModel> models = new ArrayList<NewsModel>();
					models.add((NewsModel) model);
					plugMeInMusic.setNewsNewsModels(models);
					activityIntent.putExtra("position", 0);
					activityIntent.putExtra("search", false);
				} else if (model instanceof PhotoModel) {
					activityIntent.putExtra("photoablbumid", ((PhotoModel) model).getPhotoAlbumId());
					activityIntent.putExtra("albumname", ((PhotoModel) model).getName());
					activityIntent.putExtra("search", false);
				} else if (model instanceof PodcastAlbumModel) {
					PodcastAlbumModel plugMeInMusicModel = ((PodcastAlbumModel) model);
					activityIntent.putExtra("track_title", plugMeInMusicModel.getTitle());

					// Picks singular or plural: 3 tracks give "3 tracks - Updated: " plus the
					// date, while 1 or 0 give "1 track - Updated: " and "0 track - Updated: ".
					if (plugMeInMusicModel.getTotalTracks() > 1) {
						activityIntent.putExtra("release_date", plugMeInMusicModel.getTotalTracks() + " tracks - Updated: "
								+ plugMeInMusicModel.getUpdatedDate());
					} else {
						activityIntent.putExtra("release_date", plugMeInMusicModel.getTotalTracks() + " track - Updated: "
								+ plugMeInMusicModel.getUpdatedDate());
					}
					activityIntent.putExtra("image_url", plugMeInMusicModel.getThumbImage());
					activityIntent.putExtra("track_model", plugMeInMusicModel.getTrackModels());
					activityIntent.putExtra("minutes", plugMeInMusicModel.getMinutes());
					activityIntent.putExtra("music_id", plugMeInMusicModel.getId());
					activityIntent.putExtra("search", false);
				} else if (model instanceof SocialModel) {
					activityIntent.putExtra("url", ((SocialModel) model).getUrl());
				} else if (model instanceof VideoModel) {
					VideoModel moviemodel = (VideoModel) model;
					activityIntent.putExtra("name", moviemodel.getName());
					activityIntent.putExtra("rtsp", moviemodel.getVideoStreamingUrl());
					activityIntent.putExtra("video_share", moviemodel.getVideoUrl());
					activityIntent.putExtra("duration", moviemodel.getVideoDuration());
					activityIntent.putExtra("reviews", moviemodel.getVideoReview());
					activityIntent.putExtra("description", moviemodel.getDescription());
					activityIntent.putExtra("image", moviemodel.getPhotoUrl());
					activityIntent.putExtra("videowatchurl", moviemodel.getVideoUrl());
					activityIntent.putExtra("search", false);
				} else if (model instanceof WebshopModel) {
					activityIntent.putExtra("url", ((WebshopModel) model).getUrl());
				} else if (model instanceof FundingDetailModel) {
					activityIntent.putExtra("name", ((FundingDetailModel) model).getName());
					activityIntent.putExtra("goalvalue", ((FundingDetailModel) model).getGoal());
					activityIntent.putExtra("raisedvalue", ((FundingDetailModel) model).getRaised());
					activityIntent.putExtra("startdate", ((FundingDetailModel) model).getStartDate());
					activityIntent.putExtra("enddate", ((FundingDetailModel) model).getEndDate());
					activityIntent.putExtra("donators", ((FundingDetailModel) model).getDonators());
					activityIntent.putExtra("lastMonth", ((FundingDetailModel) model).getLastMonth());
					activityIntent.putExtra("archive", ((FundingDetailModel) model).getArchive());
					activityIntent.putExtra("description", ((FundingDetailModel) model).getDescription());
					activityIntent.putExtra("supportplan", ((FundingDetailModel) model).getCrowdFundingText());
					activityIntent.putExtra("donate", ((FundingDetailModel) model).getDonateUrl());
					activityIntent.putExtra("currency_type", ((FundingDetailModel) model).getCurrencyType());
					activityIntent.putExtra("search", false);
				}
			}
			if (startActivity != null) {
				startActivity(activityIntent);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Runs the given coupon operation on the server when a network is
	 * available, otherwise shows a connection dialog.
	 */
	private void doCouponOperation(int id, String operationType) {
		boolean isCheck = WebService.isNetworkAvailable(GCMMessageActivity.this);
		if (isCheck) {
			new SyncCouponOperation(GCMMessageActivity.this, id, operationType).execute();
		} else if (!isCheck) {
			Util.displayDialog(this, getString(R.string.please_check_connection), true, false);
		}
	}

	/**
	 * Calls the coupon service off the main thread behind a progress dialog the user cannot
	 * cancel, then sets the outer activity's startActivity and, in some cases, couponSettingModel.
	 * An expired coupon goes to the category list or the plain coupon list, depending on the app's
	 * coupon category setting, and stores no settings.
	 */
	private class SyncCouponOperation extends AsyncTask<Void, Void, CouponSettingModel> {
		private int couponId = 0;
		private WSCouponOperation wsCouponOperation;
		private ProgressDialog mProgressDialog;
		private Activity activity;
		private String opertaionType;

		public SyncCouponOperation(Activity activity, int id, String operationType) {
			this.activity = activity;
			this.wsCouponOperation = new WSCouponOperation(activity);
			this.couponId = id;
			this.opertaionType = operationType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (activity != null) {
				mProgressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(false);
			}
		}

		@Override
		protected CouponSettingModel doInBackground(Void... arg) {
			// onPostExecute later reads the expiry flag and the detail message back from this same
			// service object.
			return wsCouponOperation.executeService(couponId, opertaionType);
		}

		@Override
		protected void onPostExecute(CouponSettingModel result) {
			super.onPostExecute(result);
			if (wsCouponOperation.isExpire()) {
				if (plugMeInMusic.getCouponCategory().equalsIgnoreCase("on")) {
					startActivity = "com.galtefen.crowdmessenger.COUPONCATEGORY_ACTIVITY";
				} else {
					startActivity = "com.galtefen.crowdmessenger.COUPON_ACTIVITY";
				}
			} else if (result != null) {
				// Coupons with a category or subcategory open the coupon list, which gets those
				// ids in onClick. Without them and with the setting off, the plain coupon list
				// opens.
				if (result.getCategoryid() > 0 || result.getSubcategoryid() > 0) {
					startActivity = "com.galtefen.crowdmessenger.COUPON_ACTIVITY";

				} else if (plugMeInMusic.getCouponCategory().equalsIgnoreCase("on")) {
					startActivity = "com.galtefen.crowdmessenger.COUPONCATEGORY_ACTIVITY";
				} else {
					startActivity = "com.galtefen.crowdmessenger.COUPON_ACTIVITY";
				}

				// removeProximityAlert drops only the alert whose PendingIntent matches this one.
				// The LocationReceiver class and the nId request code therefore decide which alert
				// is removed.
				if (result.getCouponType().equals("Geo")) {
					LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
					Intent intent = new Intent(activity, LocationReceiver.class);
					PendingIntent proximityIntent = PendingIntent.getBroadcast(activity, Integer.parseInt(nId), intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					locationManager.removeProximityAlert(proximityIntent);
				}

				// The settings are kept only when the detail message is blank, so onClick adds
				// coupon extras only in that case.
				if (wsCouponOperation.getCouponDetailMessage().trim().length() == 0
						&& wsCouponOperation.getCouponDetailMessage().trim().length() == 0) {
					couponSettingModel = result;
				}
			}
			// The dialog is dismissed last, after the target is set, whatever the outcome,
			// including a null result.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * Fetches the detail for nId and nType off the main thread behind a progress dialog that
	 * cannot be cancelled. When the service reports an empty message, type C stores the content
	 * and targets the browser. Type E maps the result's class to a screen and keeps the result as
	 * model. Any other type, or a non-empty message, changes nothing.
	 */
	private class NotificationDetail extends AsyncTask<Object, Void, Object> {
		private WSNotificationDetail notificationDetail;
		private ProgressDialog mProgressDialog;
		private Context context;

		public NotificationDetail(Context context) {
			this.context = context;
			notificationDetail = new WSNotificationDetail(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context != null) {
				mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(false);
			}
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			return notificationDetail.executeService(nId, nType);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is checked, so it closes even when no
			// target gets set.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (notificationDetail.getMessage().length() == 0) {
				if (nType.equalsIgnoreCase("C")) {
					content = notificationDetail.getContent();
					startActivity = "com.galtefen.crowdmessenger.BROWSER_ACTIVITY";
				} else if (nType.equalsIgnoreCase("E")) {
					if (result instanceof EventDetailModel) {
						startActivity = "com.galtefen.crowdmessenger.EVENTDETAIL_ACTIVITY";
					} else if (result instanceof LinksModel) {
						startActivity = "com.galtefen.crowdmessenger.BROWSER_ACTIVITY";
					} else if (result instanceof CircleModel) {
						startActivity = "com.galtefen.crowdmessenger.BROWSER_ACTIVITY";
					} else if (result instanceof MusicModel) {
						startActivity = "com.galtefen.crowdmessenger.MUSICALBUM_ACTIVITY";
					} else if (result instanceof NewsModel) {
						startActivity = "com.galtefen.crowdmessenger.NEWSDETAIL_ACTIVITY";
					} else if (result instanceof PhotoModel) {
						startActivity = "com.galtefen.crowdmessenger.PHOTOGALLERY_ACTIVITY";
					} else if (result instanceof PodcastAlbumModel) {
						startActivity = "com.galtefen.crowdmessenger.PODCASTDETAIL_ACTIVITY";
					} else if (result instanceof SocialModel) {
						startActivity = "com.galtefen.crowdmessenger.BROWSER_ACTIVITY";
					} else if (result instanceof VideoModel) {
						startActivity = "com.galtefen.crowdmessenger.VIDEODETAIL_ACTIVITY";
					} else if (result instanceof WebshopModel) {
						startActivity = "com.galtefen.crowdmessenger.BROWSER_ACTIVITY";
					} else if (result instanceof FundingDetailModel) {
						startActivity = "com.galtefen.crowdmessenger.FUNDINGPLANS_ACTIVITY";
					} else if (result instanceof GuestBookMessageModel) {
						startActivity = "com.galtefen.crowdmessenger.GUESTBOOK_ACTIVITY";
					} else if (result instanceof AboutModel) {
						startActivity = "com.galtefen.crowdmessenger.ABOUT_ACTIVITY";
					}
					// model is stored for every E result, even one whose class matched no screen;
					// onClick then adds no extras for it.
					model = result;

				}
			}
		}
	}
}
