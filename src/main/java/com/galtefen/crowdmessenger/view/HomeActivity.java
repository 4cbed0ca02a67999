/*
 * Builds the home screen from design data read from the local database: a background image, an
 * optional overlay, an image slider and a menu area, each sized and placed from a HomeScreenModel.
 * getElementDetails acts on the slider item at positionSlider, and onTouch acts on rectangular hit
 * areas drawn over the background. Both turn an item into an intent action string. That string is
 * fixed, looked up in getActivityName, or chosen after the ElementDetail task fetches details from
 * a web service. The startActivity field carries that action string into startDetailsActivity,
 * model carries the fetched object, and isElementWebServiceCall keeps a second fetch from starting
 * while one is running.
 */
package com.galtefen.crowdmessenger.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.HomeSliderAdapter;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.db.DBHelper;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.model.AboutModel;
import com.galtefen.crowdmessenger.model.CircleModel;
import com.galtefen.crowdmessenger.model.CouponSettingModel;
import com.galtefen.crowdmessenger.model.EventDetailModel;
import com.galtefen.crowdmessenger.model.FundingDetailModel;
import com.galtefen.crowdmessenger.model.GuestBookMessageModel;
import com.galtefen.crowdmessenger.model.HomeScreenModel;
import com.galtefen.crowdmessenger.model.LinksModel;
import com.galtefen.crowdmessenger.model.MusicModel;
import com.galtefen.crowdmessenger.model.NewsModel;
import com.galtefen.crowdmessenger.model.PhotoModel;
import com.galtefen.crowdmessenger.model.PodcastAlbumModel;
import com.galtefen.crowdmessenger.model.SocialModel;
import com.galtefen.crowdmessenger.model.VideoModel;
import com.galtefen.crowdmessenger.model.WebshopModel;
import com.galtefen.crowdmessenger.util.InfinitePagerAdapter;
import com.galtefen.crowdmessenger.util.InfiniteViewPager;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSElementDetails;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity implements View.OnTouchListener {

	/* UI References */

	private RelativeLayout mainlayout;
	/**
	 * Slider pager; onCreate sizes it and gives it either the plain slider adapter or an
	 * InfinitePagerAdapter wrapper, depending on the slider loop setting.
	 */
	private InfiniteViewPager viewPager;
	/**
	 * Overlay image drawn over the slider; onCreate hides it when no overlay bitmap is found in
	 * the memory cache or the database.
	 */
	private ImageView imageViewOverLay;

	/**
	 * Container of the menu fragment; onCreate sets its height from the stored menu row count, or
	 * hides it for zero rows.
	 */
	private RelativeLayout menuRelative;
	/**
	 * Assigned only on the "Full" slider path with looping on.
	 */
	private PagerAdapter wrappedAdapter;

	/* Member Variables */

	private PlugMeInMusic plugMeInMusic;
	/**
	 * Index into arrayListSlider of the slider item that getElementDetails acts on; the page
	 * change listener updates it, and it starts at 0, so the first item is used until a page is
	 * selected.
	 */
	private int positionSlider = 0;
	private DBHelper dbHelper;
	/**
	 * Tappable rectangles from the database, with margins measured from the top of the screen;
	 * onTouch subtracts the status bar height to compare them with touch coordinates.
	 */
	private ArrayList<HomeScreenModel> arrayListHitArea;
	/**
	 * Home design settings: slider type, slider geometry, loop flag, default index and menu row
	 * count.
	 */
	private HomeScreenModel homeScreenModel;
	/**
	 * Intent action of the screen about to open; onResume clears it, and
	 * ElementDetail.onPostExecute and startDetailsActivity read it.
	 */
	private String startActivity;
	/**
	 * Object returned by the web service, which startDetailsActivity unpacks into intent extras by
	 * its runtime type.
	 */
	private Object model;
	/**
	 * Slider adapter; in loop mode its getCount gives the number of real items when positionSlider
	 * is computed.
	 */
	private HomeSliderAdapter sliderAdapter;
	private MenuFragment menuFragment;
	/**
	 * Stored top margin of a "Custom" slider, before the status bar height is subtracted.
	 */
	private int sliderMarginTop = 0;
	/**
	 * Slider items from the database; positionSlider indexes this list.
	 */
	private ArrayList<HomeScreenModel> arrayListSlider;
	/**
	 * True from ElementDetail construction until its onPostExecute ends; while it is true, taps on
	 * detail elements start no second fetch.
	 */
	private boolean isElementWebServiceCall = false;

	/**
	 * Lays out the home screen: overlay, slider geometry and adapter, then menu height, all from
	 * homeScreenModel.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);

		// The home menu fragment comes from the layout; it is made visible but its menu icon is
		// hidden on this screen.
		menuFragment = (MenuFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_home_menu);
		menuFragment.setMenuVisibility(true);
		menuFragment.setMenuIconVisibility(View.INVISIBLE);

		// Must run before anything below, because it assigns plugMeInMusic, imageViewOverLay,
		// viewPager, homeScreenModel and arrayListSlider, which the rest of onCreate reads.
		initializeComponent();

		// Looks in the image loader's memory cache first and falls back to the database copy, so
		// the database is read only on a cache miss.
		Bitmap overlayImg = (Bitmap) ImageLoader.getInstance().getMemoryCache()
				.get("HOME_OVERLAY_IMAGE");
		if (overlayImg == null)
			overlayImg = plugMeInMusic.getDbHelper().getSliderOverlayImage();
		if (overlayImg != null)
			imageViewOverLay.setImageBitmap(overlayImg);
		else
			imageViewOverLay.setVisibility(View.GONE);

		// The slider type selects the layout. "Custom" uses stored position and size, "Full" fills
		// the parent and "No" hides the slider. Any other value leaves the slider as the XML
		// layout defines it, with no adapter.
		if (homeScreenModel.getSliderType().equals("Custom")) {
			// set slider big image
			RelativeLayout.LayoutParams head_params = (RelativeLayout.LayoutParams) viewPager
					.getLayoutParams();
			// The stored margin is measured from the top of the screen, but the layout starts
			// below the status bar. With a margin of 120 and a bar of 48 the pager gets 72; a
			// margin of 30 with the same bar is clamped to 0.
			sliderMarginTop = homeScreenModel.getSliderTopMargin();
			int topMargin;
			if(sliderMarginTop>getStatusBarHeight())
				topMargin = sliderMarginTop - getStatusBarHeight();
			else
				topMargin = 0;
			head_params.setMargins(homeScreenModel.getSliderLeftMargin(),
					topMargin, 0, 0);
			head_params.height = homeScreenModel.getSliderHeight();
			head_params.width = homeScreenModel.getSliderWidth();
			viewPager.setLayoutParams(head_params);
			viewPager.requestLayout();
			sliderAdapter = new HomeSliderAdapter(HomeActivity.this,
					arrayListSlider);
			// A loop value of 0 uses the plain adapter and 1 wraps it for endless scrolling; any
			// other value sets no adapter, so setCurrentItem below acts on an empty pager.
			if (homeScreenModel.getSliderLoop() == 0) {
				viewPager.setAdapter(sliderAdapter);
			} else if (homeScreenModel.getSliderLoop() == 1) {
				PagerAdapter wrappedAdapter = new InfinitePagerAdapter(
						sliderAdapter);
				viewPager.setAdapter(wrappedAdapter);
			}
			// Starts on the configured page; in loop mode the onPageSelected listener maps the
			// pager position back to an index in arrayListSlider.
			viewPager.setCurrentItem(homeScreenModel.getSliderDefaultIndex());
		} else if (homeScreenModel.getSliderType().equals("Full")) {
			// On a "Full" slider, both the overlay and the pager are made visible, and the pager
			// is stretched to its parent.
			imageViewOverLay.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams head_params = (RelativeLayout.LayoutParams) viewPager
					.getLayoutParams();
			head_params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			head_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			viewPager.setLayoutParams(head_params);
			viewPager.requestLayout();
			sliderAdapter = new HomeSliderAdapter(HomeActivity.this,
					arrayListSlider);
			if (homeScreenModel.getSliderLoop() == 0) {
				viewPager.setAdapter(sliderAdapter);
			} else if (homeScreenModel.getSliderLoop() == 1) {
				wrappedAdapter = new InfinitePagerAdapter(sliderAdapter);
				viewPager.setAdapter(wrappedAdapter);
			}
			viewPager.setCurrentItem(homeScreenModel.getSliderDefaultIndex());
		} else if (homeScreenModel.getSliderType().equals("No")) {
			// With slider type "No" the pager is removed from layout, so positionSlider stays 0.
			viewPager.setVisibility(View.GONE);
		}

		// One or two menu rows pick a height from dimension resources, and the menu is pinned to
		// the bottom below main_activity_imgView. Zero hides it; any other value keeps the XML
		// layout.
		if (homeScreenModel.getMenuRowNumber() == 1) {
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources()
							.getDimension(R.dimen.menu_home_one_row));
			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			param.addRule(RelativeLayout.BELOW, R.id.main_activity_imgView);
			menuRelative.setLayoutParams(param);
			menuRelative.requestLayout();

		} else if (homeScreenModel.getMenuRowNumber() == 2) {
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources()
							.getDimension(R.dimen.menu_home_two_row));
			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			param.addRule(RelativeLayout.BELOW, R.id.main_activity_imgView);
			menuRelative.setLayoutParams(param);
			menuRelative.requestLayout();
		} else if (homeScreenModel.getMenuRowNumber() == 0) {
			menuRelative.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the target of the currently selected slider item.
	 */
	public void getElementDetails() {
		// The item's slider type selects the branch. "Function" opens search, newsletter or
		// settings by name. "Elements" branches again on element type "Main", "Category" or
		// "Detail". "Website" opens the browser with the link. Any exception, such as an index
		// past the end of an empty list or a null field, is printed and nothing opens.
		try {
			if (arrayListSlider.get(positionSlider).getSliderType()
					.equals("Function")) {
				// An empty function name, or one other than the three handled below, opens
				// nothing.
				if (arrayListSlider.get(positionSlider).getFunctionName().length() > 0) {
					if (arrayListSlider.get(positionSlider).getFunctionName()
							.equalsIgnoreCase("search")) {
						startActivity = "com.galtefen.crowdmessenger.SEARCH_ACTIVITY";
						Intent startIntent = new Intent(startActivity);
						// NEW_TASK with CLEAR_TOP brings the target forward and removes activities
						// above it if it is already in the stack.
						startIntent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(startIntent);
					} else if (arrayListSlider.get(positionSlider)
							.getFunctionName().equalsIgnoreCase("newsletter")) {
						startActivity = "com.galtefen.crowdmessenger.NEWSLETTER_ACTIVITY";
						Intent startIntent = new Intent(startActivity);
						startIntent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(startIntent);
					} else if (arrayListSlider.get(positionSlider)
							.getFunctionName().equalsIgnoreCase("settings")) {
						startActivity = "com.galtefen.crowdmessenger.SETTINGS_ACTIVITY";
						Intent startIntent = new Intent(startActivity);
						startIntent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(startIntent);
					}
				}
			} else if (arrayListSlider.get(positionSlider).getSliderType()
					.equals("Elements")) {
				if (arrayListSlider.get(positionSlider).getElementType()
						.length() > 0) {
					if (arrayListSlider.get(positionSlider).getElementType()
							.equals("Main")) {
						// For "Main", the screen comes from getActivityName. It returns "" for
						// unknown codes, and the check below then starts nothing. For example,
						// "Music" with the music category setting "off" opens MUSIC_ACTIVITY.
						startActivity = getActivityName(arrayListSlider.get(
								positionSlider).getElementCode());
						if (startActivity != null
								&& startActivity.length() > 0) {
							Intent startIntent = new Intent(startActivity);
							startIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(startIntent);
						}
					} else if (arrayListSlider.get(positionSlider)
							.getElementType().equals("Category")) {
						// A "Category" element always opens the category list for that content
						// type, whatever the application's category setting; these intents are
						// started with no flags.
						if (arrayListSlider.get(positionSlider)
								.getElementCode()
								.equalsIgnoreCase("Webshop")) {
							startActivity = "com.galtefen.crowdmessenger.WEBSHOPCATEGORY_ACTIVITY";
							Intent startIntent = new Intent(startActivity);
							startActivity(startIntent);
						} else if (arrayListSlider.get(positionSlider)
								.getElementCode()
								.equalsIgnoreCase("Video")) {
							startActivity = "com.galtefen.crowdmessenger.VIDEOSCATEGORY_ACTIVITY";
							Intent startIntent = new Intent(startActivity);
							startActivity(startIntent);
						} else if (arrayListSlider.get(positionSlider)
								.getElementCode()
								.equalsIgnoreCase("News")) {
							startActivity = "com.galtefen.crowdmessenger.NEWSCATEGORY_ACTIVITY";
							Intent startIntent = new Intent(startActivity);
							startActivity(startIntent);
						} else if (arrayListSlider.get(positionSlider)
								.getElementCode()
								.equalsIgnoreCase("Music")) {
							startActivity = "com.galtefen.crowdmessenger.MUSICCATEGORY_ACTIVITY";
							Intent startIntent = new Intent(startActivity);
							startActivity(startIntent);
						} else if (arrayListSlider.get(positionSlider)
								.getElementCode()
								.equalsIgnoreCase("Event")) {
							startActivity = "com.galtefen.crowdmessenger.EVENTCATEGORY_ACTIVITY";
							Intent startIntent = new Intent(startActivity);
							startActivity(startIntent);
						} else if (arrayListSlider.get(positionSlider)
								.getElementCode()
								.equalsIgnoreCase("coupon")) {
							startActivity = "com.galtefen.crowdmessenger.COUPONCATEGORY_ACTIVITY";
							Intent startIntent = new Intent(startActivity);
							startActivity(startIntent);
						}
					} else if (arrayListSlider.get(positionSlider)
							.getElementType().equals("Detail")) {

						// About, Contact and Guestbook detail items open their screens directly.
						// Any other detail code needs its record fetched first by ElementDetail.
						if (arrayListSlider.get(positionSlider).getElementCode()
								.equalsIgnoreCase("About")
								|| arrayListSlider
										.get(positionSlider)
										.getElementCode()
										.equalsIgnoreCase(
												"Contact")
								|| arrayListSlider
										.get(positionSlider)
										.getElementCode()
										.equalsIgnoreCase(
												"Guestbook")) {
							startActivity = getActivityName(arrayListSlider.get(
									positionSlider).getElementCode());
							if (startActivity != null
									&& startActivity.length() > 0) {
								Intent startIntent = new Intent(startActivity);
								startIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(startIntent);
							}
						}else {
							// While a fetch is running, this tap is ignored instead of queuing
							// another request.
							if (!isElementWebServiceCall)
								new ElementDetail(HomeActivity.this,
										arrayListSlider.get(positionSlider))
										.execute();
						}
					}
				}
			} else if (arrayListSlider.get(positionSlider).getSliderType()
					.equals("Website")) {
				// An empty website link opens nothing; otherwise the link is passed to the browser
				// screen as the "url" extra.
				if (arrayListSlider.get(positionSlider).getWebsiteLink()
						.length() > 0) {
					startActivity = "com.galtefen.crowdmessenger.BROWSER_ACTIVITY";
					Intent startIntent = new Intent(startActivity);
					startIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startIntent.putExtra("url", arrayListSlider
							.get(positionSlider).getWebsiteLink());
					startActivity(startIntent);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the views, reads design data from the database, sets the background and keeps
	 * positionSlider in step with the pager.
	 */
	private void initializeComponent() {

		// Loading references of UI Components.

		viewPager = (InfiniteViewPager) findViewById(R.id.home_activity_imgView_slider);
		imageViewOverLay = (ImageView) findViewById(R.id.home_activity_slider_imageView);
		mainlayout = (RelativeLayout) findViewById(R.id.home);
		menuRelative = (RelativeLayout) findViewById(R.id.home_activity_menu_fragment);
		// The overlay sits above the main layout, so it is also given this touch listener; taps
		// that land on it then still reach the hit-area check in onTouch.
		mainlayout.setOnTouchListener(this);
		imageViewOverLay.setOnTouchListener(this);
		// The application object is cast to PlugMeInMusic; it provides the database helper and the
		// category on/off settings.
		plugMeInMusic = (PlugMeInMusic) getApplication();
		dbHelper = plugMeInMusic.getDbHelper();
		arrayListSlider = new ArrayList<HomeScreenModel>();
		arrayListHitArea = new ArrayList<HomeScreenModel>();

		// Both lists are filled once here. They are not reloaded on resume, so database changes
		// show up only when the activity is created again.
		arrayListHitArea.addAll(dbHelper.getHitAreaData());
		arrayListSlider.addAll(dbHelper.getSliderData());
		homeScreenModel = dbHelper.getHomeDesignData();

		// Same cache-then-database lookup as the overlay; the result becomes the background of the
		// root layout.
		Bitmap backgroundImg = (Bitmap) ImageLoader.getInstance()
				.getMemoryCache().get("HOME_BACKGROUND_IMAGE");
		if (backgroundImg == null)
			backgroundImg = plugMeInMusic.getDbHelper().getHomeBackgroundImage();
		mainlayout.setBackgroundDrawable(new BitmapDrawable(backgroundImg));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Without looping, the pager position is the list index. With looping, the index
				// comes from getCurrentItem1, which is given the number of real slider items.
				if (homeScreenModel.getSliderLoop() == 0)
					positionSlider = position;
				else
					positionSlider = viewPager.getCurrentItem1(sliderAdapter
							.getCount());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the pending action on each return to this screen, so a CouponSettingModel result
		// that chooses no screen cannot reuse the previous action.
		startActivity = "";
	}

	/**
	 * Looks up the platform's status_bar_height dimension and returns it in pixels, or 0 when the
	 * resource is missing. onCreate and onTouch subtract it from stored top margins.
	 */
	public int getStatusBarHeight() { 
	      int result = 0;
	      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = getResources().getDimensionPixelSize(resourceId);
	      } 
	      return result;
	}



	/**
	 * Handles only ACTION_DOWN. It returns false, so this listener does not consume the touch.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		int action = event.getAction();
		try {
			if (action == MotionEvent.ACTION_DOWN) {
				// Scans from the last hit area to the first and stops at the first one containing
				// the touch, so where areas overlap, the one later in the list wins.
				for (int i = arrayListHitArea.size() - 1; i >= 0; i--) {
					arrayListHitArea.get(i).getTopMargin();
					int height = 0;
					// Converts the stored top margin to layout coordinates: a margin of 200 with a
					// 50 pixel bar gives a top edge of 150; margins not above the bar height
					// become 0.
					if(arrayListHitArea.get(i).getTopMargin()>getStatusBarHeight())
						height = arrayListHitArea.get(i).getTopMargin()
									- getStatusBarHeight();
					else
						height = 0;
					// Bounds are inclusive on all sides: an area with left 10 and width 100
					// accepts x from 10 to 110.
					if (event.getX() >= arrayListHitArea.get(i).getLeftMargin()
							&& event.getX() <= arrayListHitArea.get(i)
									.getLeftMargin()
									+ arrayListHitArea.get(i).getWidth()
							&& event.getY() >= height
							&& event.getY() <= height
									+ arrayListHitArea.get(i).getHeight()) {
						// From here the area is handled the same way as a slider item in
						// getElementDetails, keyed on the hit-area type instead of the slider
						// type.
						if (arrayListHitArea.get(i).getHitAreaType()
								.equals("Function")) {
							if (arrayListHitArea.get(i).getFunctionName()
									.equalsIgnoreCase("search")) {
								startActivity = "com.galtefen.crowdmessenger.SEARCH_ACTIVITY";
								Intent startIntent = new Intent(startActivity);
								startIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(startIntent);
							} else if (arrayListHitArea.get(i)
									.getFunctionName()
									.equalsIgnoreCase("newsletter")) {
								startActivity = "com.galtefen.crowdmessenger.NEWSLETTER_ACTIVITY";
								Intent startIntent = new Intent(startActivity);
								startIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(startIntent);
							} else if (arrayListHitArea.get(i)
									.getFunctionName()
									.equalsIgnoreCase("settings")) {
								startActivity = "com.galtefen.crowdmessenger.SETTINGS_ACTIVITY";
								Intent startIntent = new Intent(startActivity);
								startIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(startIntent);
							}
						} else if (arrayListHitArea.get(i).getHitAreaType()
								.equals("Elements")) {
							if (arrayListHitArea.get(i).getElementType()
									.length() > 0) {
								if (arrayListHitArea.get(i).getElementType()
										.equals("Main")) {
									startActivity = getActivityName(arrayListHitArea
											.get(i).getElementCode());
									if (startActivity != null
											&& startActivity.length() > 0) {
										Intent startIntent = new Intent(
												startActivity);
										startIntent
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
														| Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(startIntent);
									}
								} else if (arrayListHitArea.get(i)
										.getElementType().equals("Category")) {
									if (arrayListHitArea
											.get(i)
											.getElementCode()
											.equalsIgnoreCase(
													"Webshop")) {
										startActivity = "com.galtefen.crowdmessenger.WEBSHOPCATEGORY_ACTIVITY";
										Intent startIntent = new Intent(
												startActivity);
										startIntent
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
														| Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(startIntent);
									} else if (arrayListHitArea
											.get(i)
											.getElementCode()
											.equalsIgnoreCase(
													"Video")) {
										startActivity = "com.galtefen.crowdmessenger.VIDEOSCATEGORY_ACTIVITY";
										Intent startIntent = new Intent(
												startActivity);
										startIntent
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
														| Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(startIntent);
									} else if (arrayListHitArea
											.get(i)
											.getElementCode()
											.equalsIgnoreCase(
													"News")) {
										startActivity = "com.galtefen.crowdmessenger.NEWSCATEGORY_ACTIVITY";
										Intent startIntent = new Intent(
												startActivity);
										startIntent
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
														| Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(startIntent);
									} else if (arrayListHitArea
											.get(i)
											.getElementCode()
											.equalsIgnoreCase(
													"Music")) {
										startActivity = "com.galtefen.crowdmessenger.MUSICCATEGORY_ACTIVITY";
										Intent startIntent = new Intent(
												startActivity);
										startIntent
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
														| Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(startIntent);
									} else if (arrayListHitArea
											.get(i)
											.getElementCode()
											.equalsIgnoreCase(
													"Event")) {
										startActivity = "com.galtefen.crowdmessenger.EVENTCATEGORY_ACTIVITY";
										Intent startIntent = new Intent(
												startActivity);
										startIntent
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
														| Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(startIntent);
									} else if (arrayListHitArea
											.get(i)
											.getElementCode()
											.equalsIgnoreCase(
													"coupon")) {
										startActivity = "com.galtefen.crowdmessenger.COUPONCATEGORY_ACTIVITY";
										Intent startIntent = new Intent(
												startActivity);
										startActivity(startIntent);
									}
								} else if (arrayListHitArea.get(i)
										.getElementType().equals("Detail")) {

									if (arrayListHitArea
											.get(i)
											.getElementCode()
											.equalsIgnoreCase(
													"About")
											|| arrayListHitArea
													.get(i)
													.getElementCode()
													.equalsIgnoreCase(
															"Contact")
											|| arrayListHitArea
													.get(i)
													.getElementCode()
													.equalsIgnoreCase(
															"Guestbook")) {
										startActivity = getActivityName(arrayListHitArea
												.get(i).getElementCode());
										if (startActivity != null
												&& startActivity.length() > 0) {
											Intent startIntent = new Intent(
													startActivity);
											startIntent
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
															| Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(startIntent);
										}
									}else {
										// Detail codes other than About, Contact and Guestbook
										// start a background fetch, unless one is already running.
										if (!isElementWebServiceCall)
											new ElementDetail(HomeActivity.this,
													arrayListHitArea.get(i))
													.execute();
									}

								}

							}
						} else if (arrayListHitArea.get(i).getHitAreaType()
								.equals("Website")) {
							if (arrayListHitArea.get(i).getWebsiteLink()
									.length() > 0) {
								startActivity = "com.galtefen.crowdmessenger.BROWSER_ACTIVITY";
								Intent startIntent = new Intent(startActivity);
								startIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startIntent.putExtra("url", arrayListHitArea
										.get(i).getWebsiteLink());
								startActivity(startIntent);
							}
						}
						// Leaves the loop after the first matching area, even if its type matched
						// no branch, so one tap never acts on two areas.
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Maps an element code, compared case-insensitively, to an intent action string, or "" when
	 * the code is unknown. Music, Event, News, Video, Webshop and coupon follow the application's
	 * category setting. "on" gives the category list, "off" gives the flat list, and any other
	 * value leaves "".
	 */
	private String getActivityName(String elementCode) {
		String activity = "";
		if (elementCode.equalsIgnoreCase("About"))
			activity = "com.galtefen.crowdmessenger.ABOUT_ACTIVITY";
		else if (elementCode.equalsIgnoreCase("Music")) {
			if (plugMeInMusic.getMusicCategory().equalsIgnoreCase("on"))
				activity = "com.galtefen.crowdmessenger.MUSICCATEGORY_ACTIVITY";
			else if (plugMeInMusic.getMusicCategory().equalsIgnoreCase("off"))
				activity = "com.galtefen.crowdmessenger.MUSIC_ACTIVITY";
		} else if (elementCode.equalsIgnoreCase("Event")) {
			if (plugMeInMusic.getEventCategory().equalsIgnoreCase("on"))
				activity = "com.galtefen.crowdmessenger.EVENTCATEGORY_ACTIVITY";
			else if (plugMeInMusic.getEventCategory().equalsIgnoreCase("off"))
				activity = "com.galtefen.crowdmessenger.EVENT_ACTIVITY";
		} else if (elementCode.equalsIgnoreCase("News")) {
			if (plugMeInMusic.getNewsCategory().equalsIgnoreCase("on"))
				activity = "com.galtefen.crowdmessenger.NEWSCATEGORY_ACTIVITY";
			else if (plugMeInMusic.getNewsCategory().equalsIgnoreCase("off"))
				activity = "com.galtefen.crowdmessenger.NEWS_ACTIVITY";
		} else if (elementCode.equalsIgnoreCase("Photo"))
			activity = "com.galtefen.crowdmessenger.PHOTOS_ACTIVITY";
		else if (elementCode.equalsIgnoreCase("Video")) {
			if (plugMeInMusic.getVideoCategory().equalsIgnoreCase("on"))
				activity = "com.galtefen.crowdmessenger.VIDEOSCATEGORY_ACTIVITY";
			else if (plugMeInMusic.getVideoCategory().equalsIgnoreCase("off"))
				activity = "com.galtefen.crowdmessenger.VIDEOS_ACTIVITY";
		} else if (elementCode.equalsIgnoreCase("Webshop")) {
			if (plugMeInMusic.getWebshopCategory().equalsIgnoreCase("on"))
				activity = "com.galtefen.crowdmessenger.WEBSHOPCATEGORY_ACTIVITY";
			else if (plugMeInMusic.getWebshopCategory().equalsIgnoreCase("off"))
				activity = "com.galtefen.crowdmessenger.WEBSHOP_ACTIVITY";
		} else if (elementCode.equalsIgnoreCase("Crowd"))
			activity = "com.galtefen.crowdmessenger.FUNDING_ACTIVITY";
		else if (elementCode.equalsIgnoreCase("Social"))
			activity = "com.galtefen.crowdmessenger.SOCIAL_ACTIVITY";
		else if (elementCode.equalsIgnoreCase("Circle"))
			activity = "com.galtefen.crowdmessenger.CIRCLES_ACTIVITY";
		else if (elementCode.equalsIgnoreCase("Link"))
			activity = "com.galtefen.crowdmessenger.LINKS_ACTIVITY";
		else if (elementCode.equalsIgnoreCase("Contact"))
			activity = "com.galtefen.crowdmessenger.CONTACTS_ACTIVITY";
		else if (elementCode.equalsIgnoreCase("Guestbook"))
			activity = "com.galtefen.crowdmessenger.GUESTBOOK_ACTIVITY";
		else if (elementCode.equalsIgnoreCase("Setting"))
			activity = "com.galtefen.crowdmessenger.SETTINGS_ACTIVITY";
		else if (elementCode.equalsIgnoreCase("Rss"))
			activity = "com.galtefen.crowdmessenger.RSS_ACTIVITY";
		else if (elementCode.equalsIgnoreCase("Web"))
			activity = "com.galtefen.crowdmessenger.WEB_ACTIVITY";
		else if (elementCode.equalsIgnoreCase("Podcast"))
			activity = "com.galtefen.crowdmessenger.PODCAST_ACTIVITY";
		else if (elementCode.equalsIgnoreCase("Survey"))
			activity = "com.galtefen.crowdmessenger.SURVEY_ACTIVITY";
		else if (elementCode.equalsIgnoreCase("coupon")) {
			if (plugMeInMusic.getCouponCategory().equalsIgnoreCase("on"))
				activity = "com.galtefen.crowdmessenger.COUPONCATEGORY_ACTIVITY";
			else if (plugMeInMusic.getCouponCategory().equalsIgnoreCase("off"))
				activity = "com.galtefen.crowdmessenger.COUPON_ACTIVITY";
		}

		return activity;
	}

	/**
	 * Starts the screen in startActivity and passes the fields of model as extras; it relies on
	 * onPostExecute having set both. Model types not listed below, such as guestbook and about
	 * results, are sent with no extras.
	 */
	public void startDetailsActivity() {
		Intent startIntent = new Intent(startActivity);
		if (model instanceof EventDetailModel) {
			startIntent.putExtra("model", (EventDetailModel) model);
			startIntent.putExtra("search", false);
			startIntent.putExtra("home", true);
			startIntent.putExtra("map", ((EventDetailModel) model).getMap());
		} else if (model instanceof LinksModel) {
			startIntent.putExtra("url", ((LinksModel) model).getLinkUrl());
			startIntent.putExtra("home", true);
		} else if (model instanceof CircleModel) {
			// A circle's website URL wins over its app URL; when both are null or empty, the
			// intent carries no "url" extra.
			if (((CircleModel) model).getWebsiteUrl() != null
					&& ((CircleModel) model).getWebsiteUrl().length() != 0) {
				startIntent
						.putExtra("url", ((CircleModel) model).getWebsiteUrl());
				startIntent.putExtra("home", true);
			} else if (((CircleModel) model).getAppUrl() != null
					&& ((CircleModel) model).getAppUrl().length() != 0) {
				startIntent.putExtra("url", ((CircleModel) model).getAppUrl());
				startIntent.putExtra("home", true);
			}
		} else if (model instanceof MusicModel) {
			startIntent.putExtra("music_id", ((MusicModel) model).getId());
			startIntent.putExtra("model", (MusicModel) model);
			startIntent.putExtra("search", false);
			startIntent.putExtra("home", true);
		} else if (model instanceof NewsModel) {
			// The single news item is placed in a one-element list held by the application, and
			// position 0 points the detail screen at it.
			ArrayList<NewsModel> newsModels = new ArrayList<NewsModel>();
			newsModels.add((NewsModel) model);
			plugMeInMusic.setNewsNewsModels(newsModels);
			startIntent.putExtra("position", 0);
			startIntent.putExtra("search", false);
			startIntent.putExtra("home", true);
		} else if (model instanceof PhotoModel) {
			startIntent.putExtra("photoablbumid",
					((PhotoModel) model).getPhotoAlbumId());
			startIntent.putExtra("albumname", ((PhotoModel) model).getName());
			startIntent.putExtra("search", false);
			startIntent.putExtra("home", true);
		} else if (model instanceof PodcastAlbumModel) {
			PodcastAlbumModel podcastAlbumModel = (PodcastAlbumModel) model;
			startIntent.putExtra("track_title", podcastAlbumModel.getTitle());
			// The track count picks the wording: 3 gives "3 tracks - Updated: " plus the date. 1
			// or 0 use the singular, as in "1 track - Updated: ".
			if (podcastAlbumModel.getTotalTracks() > 1) {
				startIntent.putExtra("release_date",
						podcastAlbumModel.getTotalTracks() + " tracks - "
								+ "Updated: "
								+ podcastAlbumModel.getUpdatedDate());
			} else {
				startIntent.putExtra("release_date",
						podcastAlbumModel.getTotalTracks() + " track - "
								+ "Updated: "
								+ podcastAlbumModel.getUpdatedDate());
			}
			startIntent.putExtra("image_url", podcastAlbumModel.getThumbImage());
			startIntent.putExtra("track_model",
					podcastAlbumModel.getTrackModels());
			startIntent.putExtra("minutes", podcastAlbumModel.getMinutes());
			startIntent.putExtra("music_id", podcastAlbumModel.getId());
			startIntent.putExtra("search", false);
			startIntent.putExtra("home", true);
		} else if (model instanceof SocialModel) {
			startIntent.putExtra("url", ((SocialModel) model).getUrl());
			startIntent.putExtra("home", true);
		} else if (model instanceof VideoModel) {
			VideoModel videoModel = (VideoModel) model;
			startIntent.putExtra("name", videoModel.getName());
			startIntent.putExtra("rtsp", videoModel.getVideoStreamingUrl());
			startIntent.putExtra("video_share", videoModel.getVideoUrl());
			startIntent.putExtra("duration", videoModel.getVideoDuration());
			startIntent.putExtra("reviews", videoModel.getVideoReview());
			startIntent.putExtra("description", videoModel.getDescription());
			startIntent.putExtra("image", videoModel.getPhotoUrl());
			startIntent.putExtra("videowatchurl", videoModel.getVideoUrl());
			startIntent.putExtra("search", false);
			startIntent.putExtra("home", true);
		} else if (model instanceof WebshopModel) {
			startIntent.putExtra("url", ((WebshopModel) model).getUrl());
			startIntent.putExtra("home", true);
		} else if (model instanceof FundingDetailModel) {
			startIntent.putExtra("name", ((FundingDetailModel) model).getName());
			startIntent.putExtra("goalvalue",
					((FundingDetailModel) model).getGoal());
			startIntent.putExtra("raisedvalue",
					((FundingDetailModel) model).getRaised());
			startIntent.putExtra("startdate",
					((FundingDetailModel) model).getStartDate());
			startIntent.putExtra("enddate",
					((FundingDetailModel) model).getEndDate());
			startIntent.putExtra("donators",
					((FundingDetailModel) model).getDonators());
			startIntent.putExtra("lastMonth",
					((FundingDetailModel) model).getLastMonth());
			startIntent.putExtra("archive",
					((FundingDetailModel) model).getArchive());
			startIntent.putExtra("description",
					((FundingDetailModel) model).getDescription());
			startIntent.putExtra("supportplan",
					((FundingDetailModel) model).getCrowdFundingText());

			startIntent.putExtra("donate",
					((FundingDetailModel) model).getDonateUrl());
			startIntent.putExtra("currency_type",
					((FundingDetailModel) model).getCurrencyType());
			startIntent.putExtra("search", false);
			startIntent.putExtra("home", true);
		} else if (model instanceof CouponSettingModel) {
			startIntent.putExtra("home", true);
			// A category or subcategory id of 0 means none, and its extras are left out. The keys
			// for the ids come from string resources shared with the web-service code.
			if (((CouponSettingModel) model).getCategoryid() != 0) {
				startIntent.putExtra("parent_category_name",
						((CouponSettingModel) model).getMasterCateory());
				startIntent.putExtra(getString(R.string.ws_parent_category_id),
						((CouponSettingModel) model).getCategoryid());
			}
			if (((CouponSettingModel) model).getSubcategoryid() != 0) {
				startIntent.putExtra(getString(R.string.ws_category_id),
						((CouponSettingModel) model).getSubcategoryid());
				startIntent.putExtra("category_name",
						((CouponSettingModel) model).getSubCategory());
			}
			startIntent.putExtra("coupon_type",
					((CouponSettingModel) model).getCouponType());
		}

		startActivity(startIntent);
	}
	/**
	 * Only forwards to the base class handler.
	 */
	@Override
	public void buttonClicked(View v) {
		super.buttonClicked(v);
	}
	/**
	 * Calls finish after the default back handling; the activity is closed in either case.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Fetches the details of one slider item or hit area off the main thread, then chooses a
	 * screen from the type of the result. The constructor sets isElementWebServiceCall at once, so
	 * the guard takes effect before execute runs.
	 */
	private class ElementDetail extends AsyncTask<Object, Void, Object> {

		private Context context;
		private HomeScreenModel homeScreenModel;
		private WSElementDetails wsElementDetails;
		private ProgressDialog mProgressDialog;

		public ElementDetail(Context context, HomeScreenModel homeScreenModel) {
			super();
			this.context = context;
			wsElementDetails = new WSElementDetails(context);
			this.homeScreenModel = homeScreenModel;
			isElementWebServiceCall = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is not dimmed and cannot be cancelled by back or by touching
			// outside, so it stays up until onPostExecute dismisses it.
			if (context != null) {
				mProgressDialog = ProgressDialog
						.show(context, "", context
								.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(false);
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs the service call off the main thread; the runtime type of the returned object
			// selects the target screen in onPostExecute.
			return wsElementDetails.executeService(homeScreenModel);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			// An empty service message means success. A non-empty message is shown in a dialog
			// instead, and nothing is opened.
			if (wsElementDetails.getMessage().trim().length() == 0) {
				if (result != null) {
					// Each result type maps to one screen. Links, circles, social and webshop
					// results all open the browser screen, and a null result opens nothing.
					if (result instanceof EventDetailModel)
						startActivity = "com.galtefen.crowdmessenger.EVENTDETAIL_ACTIVITY";
					else if (result instanceof LinksModel)
						startActivity = "com.galtefen.crowdmessenger.BROWSER_ACTIVITY";
					else if (result instanceof CircleModel)
						startActivity = "com.galtefen.crowdmessenger.BROWSER_ACTIVITY";
					else if (result instanceof MusicModel)
						startActivity = "com.galtefen.crowdmessenger.MUSICALBUM_ACTIVITY";
					else if (result instanceof NewsModel)
						startActivity = "com.galtefen.crowdmessenger.NEWSDETAIL_ACTIVITY";
					else if (result instanceof PhotoModel)
						startActivity = "com.galtefen.crowdmessenger.PHOTOGALLERY_ACTIVITY";
					else if (result instanceof PodcastAlbumModel)
						startActivity = "com.galtefen.crowdmessenger.PODCASTDETAIL_ACTIVITY";
					else if (result instanceof SocialModel)
						startActivity = "com.galtefen.crowdmessenger.BROWSER_ACTIVITY";
					else if (result instanceof VideoModel)
						startActivity = "com.galtefen.crowdmessenger.VIDEODETAIL_ACTIVITY";
					else if (result instanceof WebshopModel)
						startActivity = "com.galtefen.crowdmessenger.BROWSER_ACTIVITY";
					else if (result instanceof FundingDetailModel)
						startActivity = "com.galtefen.crowdmessenger.FUNDINGPLANS_ACTIVITY";
					else if (result instanceof GuestBookMessageModel)
						startActivity = "com.galtefen.crowdmessenger.GUESTBOOK_ACTIVITY";
					else if (result instanceof AboutModel)
						startActivity = "com.galtefen.crowdmessenger.ABOUT_ACTIVITY";
					else if (result instanceof CouponSettingModel) {
						// A coupon result with a category or subcategory id above 0 opens the
						// coupon list for it. Otherwise the category screen opens only when the
						// coupon category setting is "on", and startActivity is left as it was.
						if (((CouponSettingModel) result).getCategoryid() > 0
								|| ((CouponSettingModel) result)
										.getSubcategoryid() > 0)
							startActivity = "com.galtefen.crowdmessenger.COUPON_ACTIVITY";
						else if (plugMeInMusic.getCouponCategory()
								.equalsIgnoreCase("on"))
							startActivity = "com.galtefen.crowdmessenger.COUPONCATEGORY_ACTIVITY";
					}

					// The result is stored before startDetailsActivity runs, because that method
					// reads it from this field, and the length check keeps an empty action from
					// being started.
					model = result;
					if (startActivity.length() > 0)
						startDetailsActivity();
				}

			} else if (wsElementDetails.getMessage().trim().length() != 0) {
				Util.displayDialog(HomeActivity.this,
						wsElementDetails.getMessage(), true, false);
			}
			// The flag is cleared after both outcomes, success and error message, so later detail
			// taps can start a new fetch.
			isElementWebServiceCall = false;
		}
	};
}
