/*
 * Shows a paged list of coupon subcategories for one parent category, loading one page at a time
 * from a web service. onCreate reads the intent extras through initializeComponents, makes item
 * clicks open the coupon list for the chosen subcategory, and starts the first load; the footer's
 * load-more button starts each later one. CouponSubCategoryTask runs the request off the UI
 * thread, then appends the page to the shared list, moves currentPage forward only while items
 * remain, and shows or hides the footer. A non-empty service message instead puts that message in
 * the list's empty view.
 */
package com.galtefen.crowdmessenger.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.CategoryAdapter;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.model.CategoryModel;
import com.galtefen.crowdmessenger.quickaction.ActionItem;
import com.galtefen.crowdmessenger.quickaction.QuickAction;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSCouponSubCategory;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class CouponSubCategoryActivity extends BaseActivity {

	private ListView listView;
	private ArrayList<CategoryModel> arrayListCategoryModel;
	private CategoryAdapter categoryAdapter;
	private Button btnLoadMore;
	/**
	 * When true, the menu fragment is hidden and the flag is passed on to the geo and favourites
	 * screens.
	 */
	private boolean isSearch = false;
	/**
	 * One-based page sent to the service; it only grows after a load that leaves the list short of
	 * the total, so a failed or offline load asks for the same page again.
	 */
	private int currentPage = 1;
	/**
	 * Stays 0 when the intent has no category id extra; sent to the service and passed on to the
	 * next screens as the parent category.
	 */
	private int categoryId = 0;
	private String categoryName;
	/**
	 * Holds the load-more button; onPostExecute removes it before adding it back so the list never
	 * gets it twice.
	 */
	private View footerView;
	private RelativeLayout relLoadMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_sub_category_activity);
		// Must run first: listView and btnLoadMore, used by the listeners below, are only assigned
		// there.
		initializeComponents();

		if (getIntent().getExtras() != null) {
			isSearch = getIntent().getBooleanExtra("search", false);
		}

		if (isSearch) {
			MenuFragment menuFragment = ((MenuFragment) getSupportFragmentManager()
					.findFragmentById(
							R.id.coupon_category_activity_fragment_menu));
			menuFragment.getView().setVisibility(View.GONE);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row takes the position just past the last item, so this check ignores
				// taps on it.
				if (position < arrayListCategoryModel.size()) {
					Intent intent = new Intent("com.galtefen.crowdmessenger.COUPON_ACTIVITY");
					intent.putExtra(getString(R.string.ws_category_id),
							arrayListCategoryModel.get(position)
									.getCategoryId());
					intent.putExtra("category_name",
							arrayListCategoryModel.get(position)
									.getCategoryTitle());
					intent.putExtra("parent_category_name",
							categoryName);
					intent.putExtra(getString(R.string.ws_parent_category_id),
							categoryId);
					intent.putExtra("search", false);
					startActivity(intent);
				}
			}
		});

		btnLoadMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getCouponSubCategoryUpdates();
			}
		});

		// First load uses currentPage 1.
		getCouponSubCategoryUpdates();
	}

	/**
	 * Initializes the layout components
	 */
	private void initializeComponents() {
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey(
					getString(R.string.ws_category_id)))
				categoryId = getIntent().getIntExtra(
						getString(R.string.ws_category_id), 0);
			if (getIntent().getExtras().containsKey("category_name")) {
				TextView view = (TextView) findViewById(R.id.header_txtTitle);
				view.setText(getIntent().getStringExtra("category_name"));
				categoryName = getIntent().getStringExtra("category_name");
			}
			if (getIntent().getExtras().containsKey("enable_geo")) {
				ImageButton imgBtnGeo = (ImageButton) findViewById(R.id.header_coupon_geo);
				// The geo button is only made visible here; when the extra is false or absent it
				// keeps the layout's visibility.
				if (getIntent().getExtras().getBoolean("enable_geo")) {
					imgBtnGeo.setVisibility(View.VISIBLE);
				}
			}
		}

		ImageButton btnHome = (ImageButton) findViewById(R.id.header_home);
		btnHome.setVisibility(View.GONE);
		ImageButton btnBack = (ImageButton) findViewById(R.id.header_back);
		btnBack.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.coupon_category_activity_content_listview);
		// The adapter holds this same list, so later pages are appended to it rather than
		// replacing it.
		arrayListCategoryModel = new ArrayList<CategoryModel>();

		footerView = Util.footerView(this);

		btnLoadMore = (Button) footerView
				.findViewById(R.id.footerview_btnLoadMore);
		relLoadMore = (RelativeLayout) footerView
				.findViewById(R.id.footerview_relLoadMore);
	}

	/**
	 * Get coupon sub category updates
	 */
	private void getCouponSubCategoryUpdates() {
		boolean isNetwork = WebService.isNetworkAvailable(this);
		// Offline, only a dialog is shown; no task starts and currentPage does not change.
		if (isNetwork) {
			new CouponSubCategoryTask(this).execute();
		} else if (!isNetwork) {
			Util.displayDialog(this,
					getString(R.string.please_check_connection), true, false);
		}
	}

	@Override
	public void buttonClicked(View v) {
		super.buttonClicked(v);

		switch (v.getId()) {
		case R.id.header_coupon_geo:
			// The category-named item (id 0) is added only when categoryName is non-empty; the
			// all-coupons item (id 1) is always added.
			QuickAction quickAction = new QuickAction(this, 1);
			if (categoryName != null && categoryName.length() > 0) {
				ActionItem categoryGeoItem = new ActionItem(0,
						categoryName + " Geo Coupons");
				quickAction.addActionItem(categoryGeoItem, true);
			}
			ActionItem allGeoItem = new ActionItem(1, "All Geo Coupons");
			quickAction.addActionItem(allGeoItem, true);

			quickAction
					.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						@Override
						public void onItemClick(QuickAction source, int pos,
								int actionId) {
							// Id 0 opens the geo screen for this category; id 1 opens it with only
							// the search flag.
							if (actionId == 0) {
								Intent intent = new Intent(
										"com.galtefen.crowdmessenger.COUPON_GEO_ACTIVITY");
								intent.putExtra("search", isSearch);
								intent.putExtra(
										getString(R.string.ws_category_id),
										categoryId);
								intent.putExtra("category_name", categoryName);
								startActivity(intent);
							} else if (actionId == 1) {
								Intent intent = new Intent(
										"com.galtefen.crowdmessenger.COUPON_GEO_ACTIVITY");
								intent.putExtra("search", isSearch);
								startActivity(intent);
							}
						}
					});

			quickAction.show(v);
			break;

		case R.id.header_coupon_fav:
			Intent intent = new Intent("com.galtefen.crowdmessenger.COUPON_FAV_ACTIVITY");
			intent.putExtra(getString(R.string.ws_category_id), categoryId);
			intent.putExtra("search", isSearch);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onStop() {
		// imageLoader comes from BaseActivity and is stopped before the superclass stops the
		// activity.
		imageLoader.stop();
		super.onStop();
	}

	/**
	 * Handles the service and list UI
	 */
	private class CouponSubCategoryTask extends
			AsyncTask<Void, Void, ArrayList<CategoryModel>> {
		private ProgressDialog mProgressDialog;
		private WSCouponSubCategory wsCouponSubCategory;
		private Context context;

		public CouponSubCategoryTask(Context context) {
			this.context = context;
			wsCouponSubCategory = new WSCouponSubCategory(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context != null) {
				mProgressDialog = ProgressDialog.show(context, "",
						context.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}

			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog cancels the task, and onCancelled then
							// finishes the activity, so backing out of a load closes the screen.
							cancel(true);
						}
					});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			finish();
		}

		@Override
		protected ArrayList<CategoryModel> doInBackground(Void... params) {
			// Uses currentPage as it stands when the task runs; it is only increased in
			// onPostExecute.
			return wsCouponSubCategory.executeService(currentPage,
					context.getString(R.string.ws_coupon), categoryId);
		}

		@Override
		protected void onPostExecute(ArrayList<CategoryModel> result) {
			super.onPostExecute(result);
			// An empty message from the service means the page loaded; any other text is an error
			// to show.
			if (wsCouponSubCategory.getMessage().trim().length() == 0) {
				arrayListCategoryModel.addAll(result);
				// Example: with a total of 25 and pages of 10, sizes 10 and 20 fall in the middle
				// branch (page moves to 2, then 3); size 25 keeps the footer but hides load-more.
				// A size of 0 with a positive total removes the footer.
				if (arrayListCategoryModel.size() >= wsCouponSubCategory
						.getTotalCount()) {
					// Removing before adding keeps exactly one footer however many pages load.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
					relLoadMore.setVisibility(View.GONE);
				} else if (arrayListCategoryModel.size() > 0
						&& arrayListCategoryModel.size() < wsCouponSubCategory
								.getTotalCount()) {
					currentPage++;
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				} else if (arrayListCategoryModel.size() == 0) {
					listView.removeFooterView(footerView);
				}

				// The adapter is made on the first successful load; later loads only notify it.
				if (categoryAdapter != null) {
					categoryAdapter.notifyDataSetChanged();
				} else {
					categoryAdapter = new CategoryAdapter(context,
							arrayListCategoryModel);
					listView.setAdapter(categoryAdapter);
				}

				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} else if (wsCouponSubCategory.getMessage().trim().length() != 0) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// Items already loaded stay in the list; the message only shows through the empty
				// view.
				TextView txtView = (TextView) findViewById(R.id.emptyview);
				txtView.setText(wsCouponSubCategory.getMessage());
				listView.setEmptyView(txtView);
			}
		}
	}
}
