/*
 * Runs a keyword search against the search web service, shows the results as a sectioned list, and
 * opens a listing or detail screen when a row is tapped. The keyboard's search action or the
 * search button calls searchKeyword, which rejects blank input and otherwise starts a SearchTask.
 * That task calls WSSearch off the UI thread, then in onPostExecute builds a new
 * SeparatedListAdapter with one child adapter per result section, chosen from the service's key
 * array. The results list and the last section map stay in fields because the row-click handler
 * reads them again to find a tapped row's whole section list. Each tapped model type maps to an
 * intent action with its own extras, and most of them carry a search flag set to true.
 */
package com.galtefen.crowdmessenger.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.CategoryAdapter;
import com.galtefen.crowdmessenger.adapter.CirclesAdapter;
import com.galtefen.crowdmessenger.adapter.CouponSearchAdapter;
import com.galtefen.crowdmessenger.adapter.EventUpcomingAdapter;
import com.galtefen.crowdmessenger.adapter.FundingPlansFrameAdapter;
import com.galtefen.crowdmessenger.adapter.GuestBookAdapter;
import com.galtefen.crowdmessenger.adapter.LinksAdapter;
import com.galtefen.crowdmessenger.adapter.MusicAdapter;
import com.galtefen.crowdmessenger.adapter.NewsListAdapter;
import com.galtefen.crowdmessenger.adapter.PhotosAdapter;
import com.galtefen.crowdmessenger.adapter.PodcastAlbumAdapter;
import com.galtefen.crowdmessenger.adapter.SeparatedListAdapter;
import com.galtefen.crowdmessenger.adapter.SocialAdapter;
import com.galtefen.crowdmessenger.adapter.VideoAdapter;
import com.galtefen.crowdmessenger.adapter.WebShopAdapter;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.CategoryModel;
import com.galtefen.crowdmessenger.model.CouponSettingModel;
import com.galtefen.crowdmessenger.model.EventDetailModel;
import com.galtefen.crowdmessenger.model.LinksModel;
import com.galtefen.crowdmessenger.model.MusicModel;
import com.galtefen.crowdmessenger.model.NewsModel;
import com.galtefen.crowdmessenger.model.PhotoModel;
import com.galtefen.crowdmessenger.model.PodcastAlbumModel;
import com.galtefen.crowdmessenger.model.SocialModel;
import com.galtefen.crowdmessenger.model.VideoModel;
import com.galtefen.crowdmessenger.model.WebshopModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSSearch;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SearchActivity extends BaseActivity implements OnClickListener {
	/**
	 * Application object cast during setup; it supplies the coupon-category setting and receives
	 * the news list handed to the news detail screen.
	 */
	private PlugMeInMusic plugMeInMusic;

	private ImageButton btnHome;
	private ImageButton btnSearch;
	private EditText edSearch;

	private ListView listView;
	/**
	 * Replaced with a new instance on each non-null search result; the click listener asks it for
	 * a row's item, section (separator type) and in-section index.
	 */
	private SeparatedListAdapter adapter;

	/**
	 * One map per result section, in the order the service returned them; the click listener
	 * indexes it by a row's separator type to recover that section's whole model list.
	 */
	private ArrayList<LinkedHashMap<String, Object>> arrayListSearchItems;
	/**
	 * Set in onPostExecute to each section map in turn, so after the loop it holds the last map;
	 * the click listener reads its keys by separator index, so it depends on this leftover value.
	 */
	private LinkedHashMap<String, Object> linkedHashMap;

	// list footer with the load-more row
	private View footerView;
	/**
	 * Load-more row inside the footer; it is hidden each time the footer is attached after a
	 * search.
	 */
	private RelativeLayout relLoadMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed when the screen opens, until the user focuses the search
		// field.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.search_activity);
		initializeComponents();
	}

	private void initializeComponents() {
		// The cast requires the app's Application class to be PlugMeInMusic; any other class
		// throws ClassCastException here.
		plugMeInMusic = (PlugMeInMusic) getApplication();

		// The footer is built once and reused; onPostExecute removes and re-adds this same view on
		// each search.
		footerView = Util.footerView(this);
		relLoadMore = (RelativeLayout) footerView
				.findViewById(R.id.footerview_relLoadMore);

		btnHome = (ImageButton) findViewById(R.id.search_activity_imgBtnHome);
		btnSearch = (ImageButton) findViewById(R.id.search_activity_imgBtnSearch);

		edSearch = (EditText) findViewById(R.id.search_activity_edSearch);

		listView = (ListView) findViewById(R.id.search_activity_listView);

		btnHome.setOnClickListener(this);
		btnSearch.setOnClickListener(this);

		// Created once; later searches clear and refill it rather than replace it, so the click
		// listener always reads the same list object.
		arrayListSearchItems = new ArrayList<LinkedHashMap<String, Object>>();

		// Only the IME search action starts a search; the listener returns false in every case, so
		// the editor still runs its default handling of the action.
		edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchKeyword();
					handled = false;
				}
				return handled;
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// In-section index of the tapped row; the news, event, podcast and video branches
				// pass it on, and podcast and video use it to index their section's list.
				int sectionedPosition = adapter.getItemPosition(position);

				Object item = adapter.getItem(position);

				// A null item skips every branch, so nothing opens.
				if (item != null) {
					// Category rows come from CategoryAdapter sections; the module string picks
					// which listing screen opens, and a module that matches none of the branches
					// opens nothing.
					if (item instanceof CategoryModel) {

						String strModule = ((CategoryModel) item)
								.getCategoryModule();

						// The five plain category modules all send the category id, title and
						// search flag, and differ only in the intent action.
						if (strModule.equalsIgnoreCase(getString(R.string.search_category_event))) {

							Intent intent = new Intent("com.galtefen.crowdmessenger.EVENT_ACTIVITY");
							intent.putExtra(getString(R.string.ws_category_id),
									((CategoryModel) item).getCategoryId());
							intent.putExtra("category_name",
									((CategoryModel) item).getCategoryTitle());
							intent.putExtra("search", true);
							startActivity(intent);

						} else if (strModule.equalsIgnoreCase(getString(R.string.search_category_music))) {

							Intent intent = new Intent("com.galtefen.crowdmessenger.MUSIC_ACTIVITY");
							intent.putExtra(getString(R.string.ws_category_id),
									((CategoryModel) item).getCategoryId());
							intent.putExtra("category_name",
									((CategoryModel) item).getCategoryTitle());
							intent.putExtra("search", true);
							startActivity(intent);

						} else if (strModule.equalsIgnoreCase(getString(R.string.search_category_news))) {

							Intent intent = new Intent("com.galtefen.crowdmessenger.NEWS_ACTIVITY");
							intent.putExtra(getString(R.string.ws_category_id),
									((CategoryModel) item).getCategoryId());
							intent.putExtra("category_name",
									((CategoryModel) item).getCategoryTitle());
							intent.putExtra("search", true);
							startActivity(intent);

						} else if (strModule.equalsIgnoreCase(getString(R.string.search_category_video))) {

							Intent intent = new Intent("com.galtefen.crowdmessenger.VIDEOS_ACTIVITY");
							intent.putExtra(getString(R.string.ws_category_id),
									((CategoryModel) item).getCategoryId());
							intent.putExtra("category_name",
									((CategoryModel) item).getCategoryTitle());
							intent.putExtra("search", true);
							startActivity(intent);

						} else if (strModule.equalsIgnoreCase(getString(R.string.search_category_webshop))) {

							Intent intent = new Intent("com.galtefen.crowdmessenger.WEBSHOP_ACTIVITY");
							intent.putExtra(getString(R.string.ws_category_id),
									((CategoryModel) item).getCategoryId());
							intent.putExtra("category_name",
									((CategoryModel) item).getCategoryTitle());
							intent.putExtra("search", true);
							startActivity(intent);

						} else if (strModule.equalsIgnoreCase(getString(R.string.search_category_coupon))) {

							// Coupon categories choose among three screens: a non-zero parent id
							// opens the coupon list, otherwise a non-zero category id opens its
							// subcategories, otherwise the category screen opens only when the
							// coupon-category setting is "on". For example, parent 0 and category
							// 5 opens the subcategory screen; parent 0, category 0 and setting
							// "off" leaves intent null, so nothing starts.
							Intent intent = null;
							if (((CategoryModel) item).getParentId() != 0) {

								intent = new Intent("com.galtefen.crowdmessenger.COUPON_ACTIVITY");

								intent.putExtra(getString(R.string.ws_category_id),
										((CategoryModel) item).getCategoryId());
								intent.putExtra("category_name",
										((CategoryModel) item).getCategoryTitle());
								intent.putExtra("parent_category_name",
										((CategoryModel) item).getParentCategoryTitle());
								intent.putExtra(getString(R.string.ws_parent_category_id),
										((CategoryModel) item).getParentId());
							} else if (((CategoryModel) item).getCategoryId() != 0) {

								intent = new Intent("com.galtefen.crowdmessenger.COUPON_SUBCATEGORY_ACTIVITY");
								intent.putExtra(getString(R.string.ws_category_id),
										((CategoryModel) item).getCategoryId());
								intent.putExtra("category_name",
										((CategoryModel) item).getCategoryTitle());
							} else {
								if (plugMeInMusic.getCouponCategory().equalsIgnoreCase("on")) {

									intent = new Intent("com.galtefen.crowdmessenger.COUPONCATEGORY_ACTIVITY");

								}
							}
							// Guards the case where no coupon branch built an intent.
							if (intent != null) {
								intent.putExtra("search", true);
								startActivity(intent);
							}
						}
					} else if (item instanceof CouponSettingModel) {

						// The model itself is passed, together with its category titles and coupon
						// type.
						Intent intent = new Intent("com.galtefen.crowdmessenger.COUPON_ACTIVITY");

						intent.putExtra("model", (CouponSettingModel) item);
						intent.putExtra("search", true);

						intent.putExtra("parent_category_name",
								((CouponSettingModel) item).getMasterCateory());
						intent.putExtra("category_name",
								((CouponSettingModel) item).getSubCategory());

						// Ids are sent only when the coupon's category id is non-zero; with zero,
						// the receiving screen gets no id extras.
						if (((CouponSettingModel) item).getCategoryid() != 0) {

							intent.putExtra(getString(R.string.ws_parent_category_id),
									((CouponSettingModel) item).getCategoryid());
							intent.putExtra(getString(R.string.ws_category_id),
									((CouponSettingModel) item).getSubcategoryid());
						}

						intent.putExtra("coupon_type",
								((CouponSettingModel) item).getCouponType());

						startActivity(intent);

					} else if (item instanceof EventDetailModel) {

						Intent intent = new Intent("com.galtefen.crowdmessenger.EVENTDETAIL_ACTIVITY");

						intent.putExtra("model", (EventDetailModel) item);
						intent.putExtra("position", sectionedPosition);
						intent.putExtra("search", true);
						intent.putExtra("map", ((EventDetailModel) item).getMap());

						startActivity(intent);

					} else if (item instanceof LinksModel) {

						// Links, social and webshop rows all open the in-app browser at the
						// model's url and, unlike the other rows, send no search flag.
						Intent intent = new Intent("com.galtefen.crowdmessenger.BROWSER_ACTIVITY");
						intent.putExtra("url", ((LinksModel) item).getLinkUrl());
						startActivity(intent);

					} else if (item instanceof MusicModel) {

						Intent intent = new Intent("com.galtefen.crowdmessenger.MUSICALBUM_ACTIVITY");

						intent.putExtra("music_id", ((MusicModel) item)
								.getId());
						intent.putExtra("search", true);
						startActivity(intent);

					} else if (item instanceof NewsModel) {

						// The news detail screen gets its data from the application: the whole
						// news list of the tapped row's section is stored there first, and only
						// the in-section position travels in the intent. The section list is found
						// by using the separator type as an index into both the results list and
						// the keys of linkedHashMap.
						plugMeInMusic
								.setNewsNewsModels((ArrayList<NewsModel>) arrayListSearchItems.get(
										adapter.getItemSeparatorType(position))
										.get(linkedHashMap.keySet()
												.toArray()[adapter.getItemSeparatorType(position)]));

						Intent intent = new Intent("com.galtefen.crowdmessenger.NEWSDETAIL_ACTIVITY");
						intent.putExtra("position", sectionedPosition);
						intent.putExtra("search", true);
						startActivity(intent);

					} else if (item instanceof PhotoModel) {

						PhotoModel photoModel = (PhotoModel) item;

						Intent photoIntent = new Intent("com.galtefen.crowdmessenger.PHOTOGALLERY_ACTIVITY");
						photoIntent.putExtra("photoablbumid",
								photoModel.getPhotoAlbumId());
						photoIntent.putExtra("albumname", photoModel.getName());
						photoIntent.putExtra("search", true);
						startActivity(photoIntent);

					} else if (item instanceof PodcastAlbumModel) {

						// Same section lookup as for news; the album is then read back from that
						// list by in-section index rather than taken from the tapped item.
						ArrayList<PodcastAlbumModel> arrListPodcastAlbumModels = (ArrayList<PodcastAlbumModel>) arrayListSearchItems
								.get(adapter.getItemSeparatorType(position))
								.get(linkedHashMap.keySet()
										.toArray()[adapter.getItemSeparatorType(position)]);

						PodcastAlbumModel podcastAlbumModel = arrListPodcastAlbumModels
								.get(sectionedPosition);

						Intent intent = new Intent("com.galtefen.crowdmessenger.PODCASTDETAIL_ACTIVITY");

						intent.putExtra("track_title",
								podcastAlbumModel.getTitle());
						// Chooses the singular or plural word: 3 tracks gives "3 tracks - Updated:
						// ...", while 1 or 0 tracks gives "1 track - Updated: ..." or "0 track -
						// Updated: ...".
						if (podcastAlbumModel.getTotalTracks() > 1) {
							intent.putExtra("release_date",
									podcastAlbumModel.getTotalTracks()
											+ " tracks - Updated: "
											+ podcastAlbumModel.getUpdatedDate());
						} else {
							intent.putExtra("release_date",
									podcastAlbumModel.getTotalTracks()
											+ " track - Updated: "
											+ podcastAlbumModel.getUpdatedDate());
						}
						intent.putExtra("image_url",
								podcastAlbumModel.getThumbImage());
						intent.putExtra("track_model",
								podcastAlbumModel.getTrackModels());
						intent.putExtra("minutes",
								podcastAlbumModel.getMinutes());
						intent.putExtra("music_id", podcastAlbumModel.getId());
						intent.putExtra("search", true);
						startActivity(intent);

					} else if (item instanceof SocialModel) {
						Intent intent = new Intent("com.galtefen.crowdmessenger.BROWSER_ACTIVITY");
						intent.putExtra("url", ((SocialModel) item).getUrl());
						startActivity(intent);
					} else if (item instanceof VideoModel) {

						// As with podcasts, the video is fetched from its section list by
						// in-section index, and its fields are copied into separate extras.
						ArrayList<VideoModel> arrListVideoModels = (ArrayList<VideoModel>) arrayListSearchItems
								.get(adapter.getItemSeparatorType(position))
								.get(linkedHashMap.keySet()
										.toArray()[adapter.getItemSeparatorType(position)]);
						VideoModel videoModel = arrListVideoModels
								.get(sectionedPosition);

						Intent intent = new Intent("com.galtefen.crowdmessenger.VIDEODETAIL_ACTIVITY");
						intent.putExtra("name", videoModel.getName());
						intent.putExtra("rtsp",
								videoModel.getVideoStreamingUrl());
						// The same video url is sent under both the share key and the watch-url
						// key.
						intent.putExtra("video_share", videoModel.getVideoUrl());
						intent.putExtra("duration",
								videoModel.getVideoDuration());
						intent.putExtra("reviews", videoModel.getVideoReview());
						intent.putExtra("description",
								videoModel.getDescription());
						intent.putExtra("image", videoModel.getPhotoUrl());
						intent.putExtra("videowatchurl", videoModel.getVideoUrl());
						intent.putExtra("search", true);
						startActivity(intent);

					} else if (item instanceof WebshopModel) {

						Intent intent = new Intent("com.galtefen.crowdmessenger.BROWSER_ACTIVITY");
						intent.putExtra("url", ((WebshopModel) item).getUrl());
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Starts a search only for text that is non-empty after trimming, and hides the keyboard
	 * first; blank or whitespace-only text shows the invalid-search dialog and sends no request.
	 * The task reads the trimmed text again when it runs.
	 */
	private void searchKeyword() {
		if (edSearch.getText().toString().trim().length() > 0) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			inputManager.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);

			// A new task for each search, so each one has its own WSSearch whose keys and message
			// belong to that request.
			new SearchTask(this).execute();
		} else if (edSearch.getText().toString().trim().length() == 0) {
			Util.displayDialog(this, getString(R.string.invalid_search), false, false);
		}
	}

	@Override
	public void onClick(View v) {
		// Home closes this screen; the search button behaves like the keyboard's search action.
		if (v.getId() == btnHome.getId()) {
			finish();
		} else if (v.getId() == btnSearch.getId()) {
			searchKeyword();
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
	 * Runs one search: shows a progress dialog, calls the service in the background, then builds
	 * the sections and the footer on the UI thread. The WSSearch instance is kept so onPostExecute
	 * can read the section keys and message that executeService left behind.
	 */
	private class SearchTask extends AsyncTask<Void, Void, ArrayList<LinkedHashMap<String, Object>>> {
		private WSSearch wsSearch;
		private ProgressDialog mProgressDialog;
		private Context context;

		public SearchTask(Context context) {
			this.context = context;
			wsSearch = new WSSearch(context, plugMeInMusic);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (context != null) {
				// Indeterminate and cancelable: the user can dismiss the dialog with back, though
				// the background call keeps running.
				mProgressDialog = ProgressDialog.show(context, "",
						context.getString(R.string.loading), true, true);
				// Removes the dimming behind the dialog so the screen stays visible while loading.
				mProgressDialog.getWindow().clearFlags(LayoutParams.FLAG_DIM_BEHIND);
			}
		}

		@Override
		protected ArrayList<LinkedHashMap<String, Object>> doInBackground(
				Void... params) {
			// Reads the field's text when the task runs, not the text at the moment of the click.
			return wsSearch.executeService(edSearch.getText().toString().trim());
		}

		@Override
		protected void onPostExecute(ArrayList<LinkedHashMap<String, Object>> result) {
			super.onPostExecute(result);

			// A null result leaves the previous adapter, items and list in place; only a non-null
			// result replaces them.
			if (result != null) {

				adapter = new SeparatedListAdapter(context);

				arrayListSearchItems.clear();
				arrayListSearchItems.addAll(result);

				// Parallel to the results: arrKeys[i] names the module of the i-th section map and
				// selects its adapter, so it needs at least as many entries as the result list.
				String[] arrKeys = wsSearch.getArrKeys();

				for (int i = 0; i < arrayListSearchItems.size(); i++) {

					linkedHashMap = arrayListSearchItems.get(i);

					// The section title is the i-th key of the i-th map, so map i must hold at
					// least i+1 keys; for the first section, index 0 takes that map's first key.
					String strModuleType = linkedHashMap.keySet()
							.toArray()[i].toString();

					// Each recognized key adds one section titled strModuleType; a key that
					// matches none of the branches adds nothing, so that map's data is not shown.
					// All category keys share CategoryAdapter, and the click listener later tells
					// them apart by each CategoryModel's module.
					if (arrKeys[i].equalsIgnoreCase(context
							.getString(R.string.search_circle))) {

						adapter.addSection(
								strModuleType,
								new CirclesAdapter((Activity) context,
										(ArrayList) linkedHashMap
												.get(strModuleType)));

					} else if (arrKeys[i].equalsIgnoreCase(context.getString(R.string.search_crowd))) {

						adapter.addSection(
								strModuleType,
								new FundingPlansFrameAdapter(
										(Activity) context,
										(ArrayList) linkedHashMap.get(strModuleType)));

					} else if (arrKeys[i].equalsIgnoreCase(context
							.getString(R.string.search_category_event))) {

						adapter.addSection(
								strModuleType,
								new CategoryAdapter((Activity) context,
										(ArrayList<CategoryModel>) linkedHashMap
												.get(strModuleType)));

					} else if (arrKeys[i]
							.equalsIgnoreCase(context.getString(R.string.search_coupon))) {

						adapter.addSection(
								strModuleType,
								new CouponSearchAdapter((Activity) context,
										(ArrayList<CouponSettingModel>) linkedHashMap
												.get(strModuleType)));

					} else if (arrKeys[i].equalsIgnoreCase(context
							.getString(R.string.search_category_coupon))) {

						adapter.addSection(
								strModuleType,
								new CategoryAdapter((Activity) context,
										(ArrayList<CategoryModel>) linkedHashMap
												.get(strModuleType)));

					} else if (arrKeys[i]
							.equalsIgnoreCase(context.getString(R.string.search_event))) {

						adapter.addSection(
								strModuleType,
								new EventUpcomingAdapter(
										(Activity) context,
										(ArrayList<EventDetailModel>) linkedHashMap
												.get(strModuleType)));

					} else if (arrKeys[i].equalsIgnoreCase(context
							.getString(R.string.search_guestbook))) {

						adapter.addSection(
								strModuleType,
								new GuestBookAdapter((Activity) context,
										(ArrayList) linkedHashMap
												.get(strModuleType)));

					} else if (arrKeys[i]
							.equalsIgnoreCase(context.getString(R.string.search_link))) {

						adapter.addSection(
								strModuleType,
								new LinksAdapter((Activity) context,
										(ArrayList<LinksModel>) linkedHashMap
												.get(strModuleType)));

					} else if (arrKeys[i].equalsIgnoreCase(
							context.getString(R.string.search_category_music))) {

						adapter.addSection(
								strModuleType,
								new CategoryAdapter((Activity) context,
										(ArrayList<CategoryModel>) linkedHashMap
												.get(strModuleType)));

					} else if (arrKeys[i].equalsIgnoreCase(
							context.getString(R.string.search_music))) {

						adapter.addSection(
								strModuleType,
								new MusicAdapter((Activity) context,
										(ArrayList<MusicModel>) linkedHashMap
												.get(strModuleType)));

					} else if (arrKeys[i].equalsIgnoreCase(
							context.getString(R.string.search_category_news))) {

						adapter.addSection(
								strModuleType,
								new CategoryAdapter((Activity) context,
										(ArrayList<CategoryModel>) linkedHashMap
												.get(strModuleType)));

					} else if (arrKeys[i].equalsIgnoreCase(
							context.getString(R.string.search_news))) {

						adapter.addSection(
								strModuleType,
								new NewsListAdapter((Activity) context,
										(ArrayList<NewsModel>) linkedHashMap
												.get(strModuleType)));

					} else if (arrKeys[i].equalsIgnoreCase(context
							.getString(R.string.search_photo))) {

						adapter.addSection(
								strModuleType,
								new PhotosAdapter((Activity) context,
										(ArrayList<PhotoModel>) linkedHashMap
												.get(strModuleType)));

					} else if (arrKeys[i].equalsIgnoreCase(
							context.getString(R.string.search_podcast))) {

						adapter.addSection(
								strModuleType,
								new PodcastAlbumAdapter(
										(Activity) context,
										(ArrayList<PodcastAlbumModel>) linkedHashMap
												.get(strModuleType)));

					} else if (arrKeys[i].equalsIgnoreCase(
							context.getString(R.string.search_social))) {

						adapter.addSection(
								strModuleType,
								new SocialAdapter((Activity) context,
										(ArrayList<SocialModel>) linkedHashMap
												.get(strModuleType)));

					} else if (arrKeys[i].equalsIgnoreCase(
							context.getString(R.string.search_category_video))) {

						adapter.addSection(
								strModuleType,
								new CategoryAdapter((Activity) context,
										(ArrayList<CategoryModel>) linkedHashMap
												.get(strModuleType)));

					} else if (arrKeys[i].equalsIgnoreCase(
							context.getString(R.string.search_video))) {

						adapter.addSection(
								strModuleType,
								new VideoAdapter((Activity) context,
										(ArrayList<VideoModel>) linkedHashMap
												.get(strModuleType)));

					} else if (arrKeys[i].equalsIgnoreCase(
							context.getString(R.string.search_category_webshop))) {

						adapter.addSection(
								strModuleType,
								new CategoryAdapter((Activity) context,
										(ArrayList<CategoryModel>) linkedHashMap
												.get(strModuleType)));

					} else if (arrKeys[i].equalsIgnoreCase(
							context.getString(R.string.search_webshop))) {

						adapter.addSection(
								strModuleType,
								new WebShopAdapter((Activity) context,
										(ArrayList<WebshopModel>) linkedHashMap
												.get(strModuleType)));

					}
				}

				// With results, any existing footer is removed before it is re-added, so repeated
				// searches never stack copies. It is attached before setAdapter, which older
				// ListView versions require, and its load-more row stays hidden. With no rows the
				// footer is dropped.
				if (adapter.getCount() > 0) {
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
					listView.addFooterView(footerView);
					relLoadMore.setVisibility(View.GONE);
				} else if (adapter.getCount() == 0) {
					listView.removeFooterView(footerView);
				}

				listView.setAdapter(adapter);
			}

			// Dismissed whether or not the result was null.
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();

			// When the current items are empty, the service's message becomes the list's empty
			// view; after a null result this happens only if no earlier search filled the list.
			if (arrayListSearchItems.size() == 0) {
				TextView txtView = (TextView) findViewById(R.id.emptyview);
				txtView.setText(wsSearch.getMessage());
				listView.setEmptyView(txtView);
			}
		}
	}
}
