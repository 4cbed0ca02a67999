/*
 * Shows a paged list of web-shop categories from a web service, adding each page to one list, with
 * a footer button that loads more. onCreate wires item clicks and the button, then starts the
 * first load. Each load runs a WebShopCategoryTask, which reads currentPage on a background
 * thread. Back on the UI thread it appends the results, moves currentPage on while rows are still
 * missing, and re-attaches the footer. In search mode the menu fragment is hidden, and the flag is
 * passed on to the screen that opens next.
 */
package com.galtefen.crowdmessenger.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.CategoryAdapter;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.model.CategoryModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSCategory;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

/**
 * Using this class to load the webshop category list.
 * 
 */
public class WebShopCategoryActivity extends BaseActivity {

	/**
	 * Created on the first successful page and reused afterwards, so later pages only notify it of
	 * the change.
	 */
	private CategoryAdapter categoryAdapter;

	/**
	 * Collects categories across all loaded pages; the adapter is given this same list, so adding
	 * to it is what makes new rows appear.
	 */
	private ArrayList<CategoryModel> arrayListCategoryModel;

	private ListView listView;
	private RelativeLayout relLoadMore;
	private Button btnLoadMore;
	private View footerView;

	/**
	 * The page requested next, starting at 1; it goes up only after a page leaves the list short
	 * of the server's total count.
	 */
	private int currentPage = 1;
	private boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webshop_category_activity);
		initializeComponents();
		if (getIntent().getExtras() != null) {
			isSearch = getIntent().getBooleanExtra("search", false);
		}
		if (isSearch) {
			MenuFragment fragment = (MenuFragment) getSupportFragmentManager().findFragmentById(
					R.id.webshop_category_activity_fragment_menu);

			fragment.getView().setVisibility(View.GONE);
		}
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past the list size belong to the footer view, so a click there
				// opens nothing.
				if (position < arrayListCategoryModel.size()) {
					Intent intentWebShop = new Intent("com.galtefen.crowdmessenger.WEBSHOP_ACTIVITY");
					// The category id extra uses a key read from string resources, while the name
					// and search flag use literal keys.
					intentWebShop.putExtra(WebShopCategoryActivity.this
							.getString(R.string.ws_category_id),
							arrayListCategoryModel.get(position).getCategoryId());
					intentWebShop.putExtra("category_name", arrayListCategoryModel
							.get(position).getCategoryTitle());
					intentWebShop.putExtra("search", isSearch);
					startActivity(intentWebShop);
				}
			}

		});

		btnLoadMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loads the page currentPage points at, which after a partial load is the next
				// unseen page.
				getWebShopCategoryUpdates();
			}
		});

		getWebShopCategoryUpdates();

	}

	private void initializeComponents() {

		// Initializing the List
		listView = (ListView) findViewById(R.id.webshop_category_activity_content_listview);
		arrayListCategoryModel = new ArrayList<CategoryModel>();
		footerView = Util.footerView(this);
		btnLoadMore = (Button) footerView.findViewById(R.id.footerview_btnLoadMore);
		relLoadMore = (RelativeLayout) footerView.findViewById(R.id.footerview_relLoadMore);
	}

	private void getWebShopCategoryUpdates() {

		boolean isNetwork = WebService.isNetworkAvailable(this);
		if (isNetwork) {
			WebShopCategoryTask webShopCategoryTask = new WebShopCategoryTask(this);
			webShopCategoryTask.execute();
		} else if (!isNetwork) {
			// With no connection nothing is requested and currentPage is unchanged, so a later tap
			// asks for the same page again.
			Util.displayDialog(this, getString(R.string.please_check_connection), true, false);
		}
	}

	@Override
	public void buttonClicked(View v) {
		super.buttonClicked(v);

	}

	/**
	 * Takes no input and returns one page of categories; the page number comes from the outer
	 * currentPage, read in doInBackground.
	 */
	private class WebShopCategoryTask extends AsyncTask<Void, Void, ArrayList<CategoryModel>> {

		private ProgressDialog mProgressDialog;
		private WSCategory wsCategory;
		private Context context;

		public WebShopCategoryTask(Context context) {
			this.context = context;
			wsCategory = new WSCategory(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context != null) {
				mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading),
						true, true);
				mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			// Cancelling the loading dialog cancels the task, and onCancelled then closes the
			// whole activity.
			mProgressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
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

			// Runs off the UI thread; the second argument, a string resource, tells the service
			// which category set to return.
			return wsCategory.executeService(currentPage, context.getString(R.string.ws_webshop));
		}

		@Override
		protected void onPostExecute(ArrayList<CategoryModel> result) {
			super.onPostExecute(result);

			// An empty message from the service means the page loaded; any non-blank message is
			// shown as the error instead.
			if (wsCategory.getMessage().trim().length() == 0) {

				arrayListCategoryModel.addAll(result);

				// Example with a total count of 25: if pages bring the list to 10 and then 20,
				// each load moves currentPage on, to 2 and then 3; at 25 the load-more area is
				// hidden but the footer stays.
				if (arrayListCategoryModel.size() >= wsCategory.getTotalCount()) {
					// The footer is removed before it is added, so it is attached only once
					// however many pages have loaded.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
					relLoadMore.setVisibility(View.GONE);
				} else if (arrayListCategoryModel.size() > 0
						&& arrayListCategoryModel.size() < wsCategory.getTotalCount()) {
					currentPage++;
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);

				} else if (arrayListCategoryModel.size() == 0) {
					// An empty list after a successful load drops the footer entirely.
					listView.removeFooterView(footerView);
				}

				if (categoryAdapter != null) {
					categoryAdapter.notifyDataSetChanged();
				} else {
					categoryAdapter = new CategoryAdapter(context, arrayListCategoryModel);
					listView.setAdapter(categoryAdapter);
				}
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

			} else if (wsCategory.getMessage().trim().length() != 0) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				// On a service message the text is shown as the list's empty view; rows already
				// loaded remain.
				TextView txtView = (TextView) findViewById(R.id.emptyview);
				txtView.setText(wsCategory.getMessage());
				listView.setEmptyView(txtView);

			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onStop() {
		imageLoader.stop();
		super.onStop();
	}

};
