/*
 * Shows a paged list of event categories from a web service, with a footer button that loads the
 * next page. onCreate finds the views, reads the "search" flag, makes item clicks open the event
 * activity and the footer button run another fetch, then fetches the first page. Each fetch runs
 * EventCategoryTask, which shows a cancellable loading dialog and asks WSCategory for currentPage
 * in the background. On success it appends the rows to arrayListCategoryModel and advances
 * currentPage only while more rows remain; on a message it shows that message as the list's empty
 * view. Cancelling the dialog finishes the activity.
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
 * Event Category Activity
 * 
 * 
 */
public class EventCategoryActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Collects the categories of every page loaded so far; the adapter is bound to this same list,
	 * so appending and notifying refreshes the screen.
	 */
	private ArrayList<CategoryModel> arrayListCategoryModel;
	/**
	 * Page sent with the next request, starting at 1; onPostExecute advances it only while the
	 * loaded count is below the server's total.
	 */
	private int currentPage = 1;
	private CategoryAdapter categoryAdapter;
	/**
	 * Footer that holds the load-more button; it is removed and re-added after each page so the
	 * list keeps one copy at its end.
	 */
	private View footerView;
	private Button btnLoadMore;
	private RelativeLayout relLoadMore;
	/**
	 * Set from the "search" extra; when true the menu fragment is hidden, and the flag is passed
	 * to the next activity and to the no-network dialog.
	 */
	private boolean isSearch = false;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_category_activity);

		initializeComponents();

		if (getIntent().getExtras() != null) {
			isSearch = getIntent().getBooleanExtra("search", false);
		}

		if (isSearch) {
			MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.event_category_activity_fragment_menu);
			menuFragment.getView().setVisibility(View.GONE);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

				// The footer row reports a position equal to the list size, so this check lets
				// only real category rows open the event screen.
				if (position < arrayListCategoryModel.size()) {
					Intent intent = new Intent("com.galtefen.crowdmessenger.EVENT_ACTIVITY");
					intent.putExtra(getString(R.string.ws_category_id), arrayListCategoryModel.get(position).getCategoryId());
					intent.putExtra("category_name", arrayListCategoryModel.get(position).getCategoryTitle());
					intent.putExtra("search", isSearch);
					startActivity(intent);

				}
			}
		});

		btnLoadMore.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				getEventCategoryUpdates();
			}
		});

		getEventCategoryUpdates();
	}

	/**
	 * Initialize all components.
	 */
	private void initializeComponents() {
		listView = (ListView) findViewById(R.id.event_category_activity_content_listview);
		arrayListCategoryModel = new ArrayList<CategoryModel>();

		footerView = Util.footerView(this);
		btnLoadMore = (Button) footerView.findViewById(R.id.footerview_btnLoadMore);
		relLoadMore = (RelativeLayout) footerView.findViewById(R.id.footerview_relLoadMore);

	}

	/**
	 * Runs one fetch of currentPage, both at start-up and from the load-more button; each call
	 * builds a new task because an AsyncTask can execute only once.
	 */
	private void getEventCategoryUpdates() {

		// Check network before calling the web service
		boolean isNetwork = WebService.isNetworkAvailable(EventCategoryActivity.this);

		// If network is available
		if (isNetwork) {
			new EventCategoryTask(EventCategoryActivity.this).execute();

		} else if (!isNetwork) {
			// If network is not available display alert message
			Util.displayDialog(EventCategoryActivity.this, getString(R.string.please_check_connection), true, isSearch);
		}
	}

	/**
	 * Called when a view is clicked.
	 */
	public void buttonClicked(View view) {
		super.buttonClicked(view);
	}

	/**
	 * Overrides Back button for navigation.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onStop() {
		imageLoader.stop();
		super.onStop();
	}

	private class EventCategoryTask extends AsyncTask<Void, Void, ArrayList<CategoryModel>> {

		private Context context;
		private ProgressDialog mProgressDialog;
		private WSCategory wsCategory;

		public EventCategoryTask(Context context) {
			this.context = context;
			wsCategory = new WSCategory(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Display ProgressDialog
			if (context != null) {
				// The last two flags make the dialog indeterminate and cancellable, so pressing
				// back on it fires the cancel listener below.
				mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// A cancelled task calls onCancelled instead of onPostExecute, and onCancelled
					// closes the activity.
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
			// Get event categories from WS
			return wsCategory.executeService(currentPage, context.getString(R.string.ws_event));

		}

		@Override
		protected void onPostExecute(ArrayList<CategoryModel> result) {
			super.onPostExecute(result);

			// WSCategory's message is treated as an error flag: blank means the rows are valid,
			// any text is shown in place of the list.
			if (wsCategory.getMessage().trim().length() == 0) {
				// add to current array list
				arrayListCategoryModel.addAll(result);

				// Example with a total of 25: after 25 rows the footer stays but its button is
				// hidden; after 10 rows currentPage moves from 1 to 2 and the button stays.
				if (arrayListCategoryModel.size() >= wsCategory.getTotalCount()) {
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
					relLoadMore.setVisibility(View.GONE);
				} else if (arrayListCategoryModel.size() > 0 && arrayListCategoryModel.size() < wsCategory.getTotalCount()) {
					currentPage++;
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				} else if (arrayListCategoryModel.size() == 0) {
					// With no rows at all the footer is dropped, so only the empty list remains.
					listView.removeFooterView(footerView);

				}

				// The adapter is created on the first successful page and only notified
				// afterwards, since it already wraps the shared list.
				if (categoryAdapter != null) {
					categoryAdapter.notifyDataSetChanged();
				} else {
					categoryAdapter = new CategoryAdapter(context, arrayListCategoryModel);
					listView.setAdapter(categoryAdapter);
				}

				// Dismiss ProgressDialog
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();

			} else if (wsCategory.getMessage().trim().length() != 0) {

				// Dismiss ProgressDialog
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();

				// The server message goes into the layout's empty view, which ListView shows while
				// the adapter has no rows.
				TextView txtView = (TextView) findViewById(R.id.emptyview);
				txtView.setText(wsCategory.getMessage());
				listView.setEmptyView(txtView);
			}
		}
	}
}
