/*
 * Shows the funding plans held by the hosting FundingActivity in a list and fetches further pages
 * on demand. On creation it binds the views and renders whatever plans the activity already holds.
 * Tapping the footer's load button checks the network and starts a background task. That task
 * requests page currentPage, appends the results to the activity's shared plan list and adjusts
 * the footer. The adapter wraps that same list, so appending and then calling notifyDataSetChanged
 * refreshes the rows, and cancelling the loading dialog finishes the activity.
 */
package com.galtefen.crowdmessenger.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.FundingPlansFrameAdapter;
import com.galtefen.crowdmessenger.model.FundingDetailModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.view.FundingActivity;
import com.galtefen.crowdmessenger.webservice.WSFunding;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class FundingPlansFragment extends Fragment implements View.OnClickListener {
	/**
	 * Page requested by the next load; it begins at 2 and rises by one only after a load leaves
	 * the list non-empty and short of the total.
	 */
	private int currentPage = 2;
	private ListView listView;
	private FundingActivity fundingActivity;
	private View footerView;
	private Button btnLoad;
	private RelativeLayout relLoadMore;
	private TextView txtView;
	private FundingPlansFrameAdapter fundingPlansFrameAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.funding_plans_fragment,
				container, false);
		// Must run before updatePlans, which uses listView, footerView, relLoadMore and
		// fundingActivity set here.
		initializeComponent(view);
		updatePlans();
		return view;
	}

	private void initializeComponent(View view) {
		// The footer holds the load-more button and its container, and is added to or removed from
		// the list as the plan count changes.
		footerView = Util.footerView(getActivity());
		btnLoad = (Button) footerView.findViewById(R.id.footerview_btnLoadMore);
		relLoadMore = (RelativeLayout) footerView
				.findViewById(R.id.footerview_relLoadMore);
		listView = (ListView) view
				.findViewById(R.id.funding_plans_fragment_listView);
		fundingActivity = (FundingActivity) getActivity();
		btnLoad.setOnClickListener(this);
		txtView = (TextView) view.findViewById(R.id.emptyview);
	}

	/*
	 * Web Service
	 */
	private void getPlans() {
		boolean isCheck = WebService.isNetworkAvailable(getActivity()
				.getApplicationContext());

		// Without a connection a dialog is shown and no task starts.
		if (isCheck) {
			new PlanTask(fundingActivity).execute();
		} else if (!isCheck) {
			Util.displayDialog(fundingActivity,
					getString(R.string.please_check_connection), true, false);
		}
	}

	/**
	 * Sets the footer from the plan count compared with getTotalPlanPage parsed as an integer,
	 * e.g. with a total of "20", 20 plans keep the footer but hide the button while 10 plans show
	 * it; an empty list drops the footer and a null list does nothing.
	 */
	public void updatePlans() {
		if (fundingActivity.getPlans() != null) {
			if (fundingActivity.getPlans().size() == 0) {
				listView.removeFooterView(footerView);
			} else if (fundingActivity.getPlans().size() >= Integer
					.parseInt(fundingActivity.getTotalPlanPage())) {
				// Removing before adding keeps a single copy of the footer when this runs again.
				listView.removeFooterView(footerView);
				listView.addFooterView(footerView);
				relLoadMore.setVisibility(View.GONE);

			} else if (fundingActivity.getPlans().size() > 0) {
				listView.addFooterView(footerView);
			}

			if (fundingPlansFrameAdapter != null) {
				fundingPlansFrameAdapter.notifyDataSetChanged();
			} else {
				fundingPlansFrameAdapter = new FundingPlansFrameAdapter(
						getActivity(), this.fundingActivity.getPlans());
				listView.setAdapter(fundingPlansFrameAdapter);
			}
			// When the list has no rows, the text view is shown in its place as the empty view.
			if (listView.getCount() == 0) {
				txtView.setText("No record found");
				listView.setEmptyView(txtView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		getPlans();
	}

	/**
	 * Loads one page of plans off the UI thread while a cancellable loading dialog is shown.
	 */
	private class PlanTask extends
			AsyncTask<Void, Void, ArrayList<FundingDetailModel>> {
		private ProgressDialog mProgressDialog;
		private Context context;
		private WSFunding wsFunding;

		public PlanTask(Context context) {
			super();
			this.context = context;
			wsFunding = new WSFunding(fundingActivity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context != null) {
				// The dialog is indeterminate and cancelable; clearing the dim flag keeps the list
				// behind it undimmed.
				mProgressDialog = ProgressDialog.show(context, "",
						context.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							// cancel(true) interrupts the request, and onCancelled then runs
							// instead of onPostExecute.
							cancel(true);
						}
					});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancelling a load closes the whole hosting activity.
			getActivity().finish();
		}

		@Override
		protected ArrayList<FundingDetailModel> doInBackground(Void... params) {

			// Reads currentPage on the background thread; only onPostExecute changes it.
			return wsFunding.executePlanService(currentPage);
		}

		@Override
		protected void onPostExecute(ArrayList<FundingDetailModel> result) {
			super.onPostExecute(result);
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Appends into the activity's list, which the adapter displays directly.
			fundingActivity.getPlans().addAll(result);
			if (fundingActivity.getPlans().size() == 0) {
				listView.removeFooterView(footerView);
			} else if (fundingActivity.getPlans().size() >= Integer
					.parseInt(fundingActivity.getTotalPlanPage())) {
				listView.removeFooterView(footerView);
				listView.addFooterView(footerView);
				relLoadMore.setVisibility(View.GONE);

			} else if (fundingActivity.getPlans().size() > 0) {
				// E.g. total 30 and 20 plans after the load: currentPage goes from 2 to 3; a load
				// that reaches the total leaves it unchanged.
				currentPage += 1;
			}
			// The adapter is created once over the shared list; later loads only notify it.
			if (fundingPlansFrameAdapter != null) {
				fundingPlansFrameAdapter.notifyDataSetChanged();
			} else {
				fundingPlansFrameAdapter = new FundingPlansFrameAdapter(
						getActivity(), fundingActivity.getPlans());
				listView.setAdapter(fundingPlansFrameAdapter);
			}
		}

	}

}
