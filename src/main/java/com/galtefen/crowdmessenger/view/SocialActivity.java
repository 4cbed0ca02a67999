/*
 * Lists social updates fetched page by page, with a reusable footer that holds a load-more button.
 * When started with a "home" extra it shows only the single model passed in; otherwise it requests
 * the first page. SyncSocial runs the request off the main thread behind a cancelable progress
 * dialog, appends results to the shared list, advances currentPage while items remain, and creates
 * or refreshes the adapter. A non-empty service message is shown as the list's empty view, and
 * cancelling the dialog finishes the activity.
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
import com.galtefen.crowdmessenger.adapter.SocialAdapter;
import com.galtefen.crowdmessenger.model.SocialModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSSocial;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class SocialActivity extends BaseActivity {

	private RelativeLayout relLoadMore;
	private Button btnLoadMore;
	private View footerView;
	private ArrayList<SocialModel> arrayListSocialModel;
	private ListView listView;
	/**
	 * The 1-based page asked for next; it grows only after a page arrives and the total has not
	 * yet been reached.
	 */
	private int currentPage = 1;
	private SocialAdapter socialAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_activity);
		initializeComponent();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The footer row's index equals the list size, so taps on it fall outside this
				// check and open nothing.
				if (position < arrayListSocialModel.size()) {
					SocialModel model = arrayListSocialModel.get(position);
					Intent intent = new Intent("com.galtefen.crowdmessenger.BROWSER_ACTIVITY");
					intent.putExtra("url", model.getUrl());
					startActivity(intent);
				}

			}
		});

		btnLoadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts a new SyncSocial for the current value of currentPage.
				getSocialUpdate();

			}
		});
		// On the "home" path no request is made and the footer is never added, so the list holds
		// only the passed model.
		if (getIntent().getExtras() != null
				&& getIntent().hasExtra("home")) {
			Intent intent = getIntent();
			if (intent.getExtras() != null) {
				SocialModel model = (SocialModel) getIntent()
						.getSerializableExtra("model");
				arrayListSocialModel.add(model);
				socialAdapter = new SocialAdapter(this, arrayListSocialModel);
				listView.setAdapter(socialAdapter);
			}
		} else {
			getSocialUpdate();
		}
	}

	private void getSocialUpdate() {

		// Offline, only a dialog is shown and no task is started.
		boolean isNetwork = WebService.isNetworkAvailable(this);
		if (isNetwork) {
			new SyncSocial(this).execute();
		} else if (!isNetwork) {
			Util.displayDialog(this,
					getString(R.string.please_check_connection), true, false);
		}
	}

	private void initializeComponent() {

		// The footer is created once and reused; onPostExecute removes and re-adds it as paging
		// progresses.
		footerView = Util.footerView(this);
		arrayListSocialModel = new ArrayList<SocialModel>();

		listView = (ListView) findViewById(R.id.social_activity_content_listview);
		btnLoadMore = (Button) footerView
				.findViewById(R.id.footerview_btnLoadMore);
		relLoadMore = (RelativeLayout) footerView
				.findViewById(R.id.footerview_relLoadMore);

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

	private class SyncSocial extends AsyncTask<Void, Void, ArrayList<SocialModel>> {

		private ProgressDialog mProgressDialog;
		private WSSocial wsSocial;
		private Context context;

		public SyncSocial(Context context) {
			this.context = context;
			wsSocial = new WSSocial(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context != null) {
				// Indeterminate and cancelable; clearing FLAG_DIM_BEHIND leaves the list behind it
				// undimmed.
				mProgressDialog = ProgressDialog.show(context, "",
						context.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			// Cancelling the dialog cancels the task, which leads to onCancelled and finishes the
			// whole activity.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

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
		protected ArrayList<SocialModel> doInBackground(Void... params) {
			// Runs on a worker thread and reads currentPage as it stands when the task runs.
			ArrayList<SocialModel> socialModelList = wsSocial
					.executeService(currentPage);
			return socialModelList;
		}

		@Override
		protected void onPostExecute(ArrayList<SocialModel> socialModelList) {
			super.onPostExecute(socialModelList);

			// An empty service message is treated as success.
			if (wsSocial.getMessage().trim().length() == 0) {
				arrayListSocialModel.addAll(socialModelList);
				// For example, with a total of 25 and 10 items per page, 10 < 25 bumps currentPage
				// to 2; once the list reaches 25 the footer stays but its load-more layout is
				// hidden.
				if (arrayListSocialModel.size() >= wsSocial.getTotalCount()) {
					// Removing before adding keeps the footer from being attached twice.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
					relLoadMore.setVisibility(View.GONE);
				} else if (arrayListSocialModel.size() > 0
						&& arrayListSocialModel.size() < wsSocial
								.getTotalCount()) {
					currentPage = currentPage + 1;
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);

				} else if (arrayListSocialModel.size() == 0) {
					listView.removeFooterView(footerView);
				}
				// The adapter wraps arrayListSocialModel itself, so later pages only need
				// notifyDataSetChanged.
				if (socialAdapter != null) {
					socialAdapter.notifyDataSetChanged();
				} else {
					socialAdapter = new SocialAdapter(context,
							arrayListSocialModel);
					listView.setAdapter(socialAdapter);
				}
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

			} else if (wsSocial.getMessage().trim().length() != 0) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// The message appears only while the list has no rows, since it is set as the
				// empty view.
				TextView txtView = (TextView) findViewById(R.id.emptyview);
				txtView.setText(wsSocial.getMessage());
				listView.setEmptyView(txtView);
			}

		}
	}

	@Override
	protected void onStop() {
		imageLoader.stop();
		super.onStop();
	}
}
