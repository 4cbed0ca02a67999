/*
 * Loads the funding plans and credits once, through WSFunding, when the activity is created. The
 * background FundingTask stores the result in fundingModel and then asks the FundingPlansFragment,
 * found by its class-name tag, to redraw. The fragment reads the data back through getPlans,
 * getCredits and the page-count getters, which return null until a result has been stored.
 * Cancelling the loading dialog finishes the activity, and onDestroy cancels a running task and
 * dismisses its dialog.
 */
package com.galtefen.crowdmessenger.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.fragments.FundingPlansFragment;
import com.galtefen.crowdmessenger.model.FundingDetailModel;
import com.galtefen.crowdmessenger.model.FundingModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSFunding;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class FundingActivity extends BaseActivity {

	/**
	 * Last result from WSFunding, null before the task finishes; every getter below guards against
	 * that.
	 */
	private FundingModel fundingModel;

	/**
	 * Kept so onDestroy can cancel the task and dismiss its dialog.
	 */
	private FundingTask fundingTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funding_activity);
		getfundingupdate();
	}

	/**
	 * Starts the task only when the network is up; otherwise a connection dialog is shown and
	 * nothing is loaded.
	 */
	public void getfundingupdate() {

		// Check network before calling the web service
		boolean isCheck = WebService.isNetworkAvailable(this);

		// If network is available
		if (isCheck) {
			fundingTask = new FundingTask(this);
			fundingTask.execute();

		} else if (!isCheck) {
			// If network is not available display alert message
			Util.displayDialog(this, getString(R.string.please_check_connection), true, false);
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

	/**
	 * Returns null while loading, so callers must treat null as "not yet loaded".
	 */
	public ArrayList<FundingDetailModel> getPlans() {
		return fundingModel != null ? fundingModel.getPlanList() : null;
	}

	public ArrayList<FundingDetailModel> getCredits() {
		return fundingModel != null ? fundingModel.getCreditList() : null;
	}

	public String getTotalCreditPage() {
		return fundingModel != null ? fundingModel.getTotalPageCredit() : null;
	}

	public String getTotalPlanPage() {
		return fundingModel != null ? fundingModel.getTotalPagePlan() : null;
	}
	
	@Override
	protected void onStop() {
	    imageLoader.stop();
	    super.onStop();
	}

	/**
	 * Cancelling first means onPostExecute does not run against a destroyed activity; a showing
	 * dialog is dismissed so it is not left attached to the closing window.
	 */
	@Override
	protected void onDestroy() {
		if (fundingTask != null) {
			fundingTask.cancel(true);
			if (fundingTask.mProgressDialog != null && fundingTask.mProgressDialog.isShowing())
				fundingTask.mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	private class FundingTask extends AsyncTask<Void, Void, FundingModel> {

		private Activity activity;
		private ProgressDialog mProgressDialog;
		private WSFunding wsFunding;

		public FundingTask(Activity activity) {
			this.activity = activity;
			wsFunding = new WSFunding(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Display ProgressDialog
			if (activity != null) {
				// Cancellable dialog: back on it fires the listener below, which cancels the task.
				mProgressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);

				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled load closes the whole activity.
			finish();
		}

		@Override
		protected FundingModel doInBackground(Void... params) {
			// Get funding plans and credits from WS
			return wsFunding.executeService();

		}

		@Override
		protected void onPostExecute(FundingModel result) {
			super.onPostExecute(result);
			// The result is stored before the fragment refresh, because updatePlans reads it
			// through this activity's getters.
			fundingModel = result;
			// update all plans
			FundingPlansFragment fragment = (FundingPlansFragment) getSupportFragmentManager().findFragmentByTag("com.galtefen.crowdmessenger.fragments.FundingPlansFragment");
			fragment.updatePlans();

			// Hiding progress dialog
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();

		}
	}
}
