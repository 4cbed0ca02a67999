/*
 * Shows a list of surveys from the local database. It refreshes the list from a web service when
 * the network is up and falls back to the stored rows when it is not. onCreate starts SurveyTask
 * only when online, and onResume starts SurveyOfflineTask only when offline. Every task and the
 * broadcast receiver share arrayList, which backs the adapter, so they clear and refill it in
 * place and then notify the adapter. arrayListAuto holds the surveys returned by
 * getSurveyListDataAutoSubmit. SurveyTask fills it, and SurveySendBackgroundTask walks it to
 * upload each survey's stored responses.
 */
package com.galtefen.crowdmessenger.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.SurveyListAdapter;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.db.DBHelper;
import com.galtefen.crowdmessenger.model.SurveyModel;
import com.galtefen.crowdmessenger.service.SurveyAnswerSyncService;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSAddSurvey;
import com.galtefen.crowdmessenger.webservice.WSSurvey;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class SurveyActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Shared by SurveyTask and SurveySendBackgroundTask. SurveyOfflineTask and
	 * SurveySendMultipleTask declare their own field of the same name, which hides this one inside
	 * them.
	 */
	private ProgressDialog mProgressDialog;
	private DBHelper dbHelper;
	private PlugMeInMusic plugMeInMusic;
	/**
	 * Created on the first fill and bound to arrayList. Later refreshes only call
	 * notifyDataSetChanged, so arrayList must be changed in place and never reassigned.
	 */
	private SurveyListAdapter surveyListAdapter;
	/**
	 * arrayList is the adapter's backing list. arrayListAuto is reassigned or cleared freely
	 * because no adapter holds it.
	 */
	private ArrayList<SurveyModel> arrayList,arrayListAuto;
	/**
	 * Created once and reused across pause and resume cycles.
	 */
	private DataUpdateReceiver dataUpdateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_activity);
		initializeComponent();
		// The online fetch runs only at creation. A later resume with the network up does not
		// fetch again.
		getSurveyUpdates();
	}

	private void initializeComponent() {

		plugMeInMusic = (PlugMeInMusic) getApplication();
		dbHelper = plugMeInMusic.getDbHelper();
		arrayList = new ArrayList<SurveyModel>();
		arrayListAuto = new ArrayList<SurveyModel>();
		listView = (ListView) findViewById(R.id.survey_activity_content_listview);
	}

	@Override
	public void buttonClicked(View v) {
		super.buttonClicked(v);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The receiver is registered on every resume and unregistered on every pause, so refresh
		// broadcasts only reach the screen while it is in the foreground.
		if (dataUpdateReceiver == null) {
			dataUpdateReceiver = new DataUpdateReceiver();
		}

		IntentFilter intentFilter = new IntentFilter("REFRESH_DATA_INTENT");
		registerReceiver(dataUpdateReceiver, intentFilter);

		// With no network the stored rows are loaded instead, because getSurveyUpdates does
		// nothing when offline.
		boolean isNetwork = WebService.isNetworkAvailable(SurveyActivity.this);

		if (!isNetwork) {

			new SurveyOfflineTask(this).execute(new Void[] {});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (dataUpdateReceiver != null) {
			unregisterReceiver(dataUpdateReceiver);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void getSurveyUpdates() {

		boolean isNetwork = WebService.isNetworkAvailable(this);

		if (isNetwork) {

			SurveyTask surveyTask = new SurveyTask(this);
			surveyTask.execute(new Void[] {});

		}
	}

	/**
	 * Calls the survey web service on a background thread. The rows shown afterwards are read from
	 * dbHelper in onPostExecute, not taken from the task result, which is always null.
	 */
	private class SurveyTask extends AsyncTask<Void, Void, ArrayList<SurveyModel>> {
		private Context context;
		private WSSurvey wsSurvey;

		public SurveyTask(Activity context) {
			this.context = context;
			wsSurvey = new WSSurvey(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (context != null) {
				// The dialog is indeterminate and cancelable. Cancelling it calls cancel(true),
				// which ends in onCancelled and finishes the activity.
				mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}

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
		protected ArrayList<SurveyModel> doInBackground(Void... arg0) {
			wsSurvey.executeService();
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<SurveyModel> result) {
			super.onPostExecute(result);

			// An empty message from wsSurvey leads to the database rows being shown. A non-empty
			// message becomes the text of the list's empty view.
			if (wsSurvey.getMessage().trim().length()==0){

				// Both inner branches refill the list the same way. They differ only in starting
				// SurveyAnswerSyncService when at least one auto-submit survey is stored.
				if(dbHelper.getSurveyListData().size()>0){


					arrayListAuto = new ArrayList<SurveyModel>();
					arrayListAuto.addAll(dbHelper.getSurveyListDataAutoSubmit());

					if(arrayListAuto.size()>0){

						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {

							mProgressDialog.dismiss();

						}
						arrayList.clear();
						arrayList.addAll(dbHelper.getSurveyListData());

						if (surveyListAdapter != null) {
							surveyListAdapter.notifyDataSetChanged();
						} else {
							surveyListAdapter = new SurveyListAdapter(context,arrayList);
							listView.setAdapter(surveyListAdapter);
						}

						// Starts SurveyAnswerSyncService when arrayListAuto is non-empty.
						// sendOfflineSurvey checks that service's isInstanceCreated.
						Intent intent = new Intent(SurveyActivity.this, SurveyAnswerSyncService.class);
						startService(intent);
					}

					else{

						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {

							mProgressDialog.dismiss();

						}
						arrayList.clear();
						arrayList.addAll(dbHelper.getSurveyListData());

						if (surveyListAdapter != null) {
							surveyListAdapter.notifyDataSetChanged();
						} else {
							surveyListAdapter = new SurveyListAdapter(context,
									arrayList);
							listView.setAdapter(surveyListAdapter);
						}
					}


				}

				else if (dbHelper.getSurveyListData().size() == 0) {

					if (mProgressDialog != null
							&& mProgressDialog.isShowing()) {

						mProgressDialog.dismiss();

					}
					TextView txtView = (TextView) findViewById(R.id.emptyview);
					txtView.setText(wsSurvey.getMessage());
					listView.setEmptyView(txtView);

				}

			}else if(wsSurvey.getMessage().trim().length()!=0){

				if (mProgressDialog != null
						&& mProgressDialog.isShowing()) {

					mProgressDialog.dismiss();

				}
				TextView txtView = (TextView) findViewById(R.id.emptyview);
				txtView.setText(wsSurvey.getMessage());
				listView.setEmptyView(txtView);

			}

		}

	}

	private class DataUpdateReceiver extends BroadcastReceiver {
		private DataUpdateReceiver() {
		}

		public void onReceive(Context context, Intent intent) {
			// The receiver is registered with this action only, so the check passes for every
			// intent it gets.
			if (intent.getAction().equals("REFRESH_DATA_INTENT")) {
				refreshList();
			}
		}
	}

	/**
	 * Reloads the list from the database. It also empties arrayListAuto, so a later
	 * sendBackgroundSurveyList uploads nothing until SurveyTask fills it again.
	 */
	private void refreshList() {

		arrayList.clear();
		arrayList.addAll(dbHelper.getSurveyListData());
		arrayListAuto.clear();

		if (surveyListAdapter != null) {
			surveyListAdapter.notifyDataSetChanged();

		} else {

			surveyListAdapter = new SurveyListAdapter(SurveyActivity.this,
					arrayList);
			listView.setAdapter(surveyListAdapter);
		}

	}

	/**
	 * Reads the stored survey rows on a background thread, without touching the network.
	 */
	private class SurveyOfflineTask extends AsyncTask<Void, Void, ArrayList<SurveyModel>> {
		private ProgressDialog mProgressDialog;
		private Context context;
		public SurveyOfflineTask(Activity context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (context != null) {
				mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}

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
		protected ArrayList<SurveyModel> doInBackground(Void... arg0) {
			return dbHelper.getSurveyListData();
		}

		@Override
		protected void onPostExecute(ArrayList<SurveyModel> result) {
			super.onPostExecute(result);

			if (mProgressDialog != null && mProgressDialog.isShowing()) {

				mProgressDialog.dismiss();

			}
			// An empty result shows the no-record text and a dialog asking the user to check the
			// connection.
			if(result.size()>0){

				arrayList.clear();
				arrayList.addAll(result);

				if (surveyListAdapter != null) {
					surveyListAdapter.notifyDataSetChanged();
				} else if(surveyListAdapter == null){

					surveyListAdapter = new SurveyListAdapter(context, arrayList);
					listView.setAdapter(surveyListAdapter);
				}

				if (mProgressDialog != null && mProgressDialog.isShowing()) {

					mProgressDialog.dismiss();

				}


			}else if(result.size()==0){

				if (mProgressDialog != null && mProgressDialog.isShowing()) {

					mProgressDialog.dismiss();

				}

				TextView txtView = (TextView) findViewById(R.id.emptyview);
				txtView.setText(getString(R.string.no_record_found));
				listView.setEmptyView(txtView);
				Util.displayDialog(context, getString(R.string.please_check_connection), true, false);
			}

		}

	}

	/**
	 * Uploads the stored responses of one survey, and needs the network. If
	 * SurveyAnswerSyncService has an instance, the upload is left to it and the user is told so.
	 * Otherwise SurveySendMultipleTask runs for surveyId.
	 */
	public void sendOfflineSurvey(int surveyId){

		boolean isNetwork = WebService.isNetworkAvailable(this);

		if(isNetwork){

			if (SurveyAnswerSyncService.isInstanceCreated()) {

				Util.displayDialog(this, getString(R.string.survey_responses_send_background), false, false);
			}else{

				new SurveySendMultipleTask(this, surveyId).execute(new Void[] {});

			}

		}else{

			Util.displayDialog(this, getString(R.string.survey_offline_internet_not_avilable_msg), false, false);
		}

	}


	/**
	 * Uploads every survey in arrayListAuto with no network check of its own.
	 */
	public void sendBackgroundSurveyList(){

		new SurveySendBackgroundTask(this).execute(new Void[] {});

	}




	/**
	 * Reads the responses stored for surveyId and posts them in one executeMultiResponseService
	 * call.
	 */
	private class SurveySendMultipleTask extends AsyncTask<Void, Void, Void> {

		private Context context;
		private WSAddSurvey wsAddSurvey;
		private ProgressDialog mProgressDialog;
		private int surveyId;


		public SurveySendMultipleTask(Activity context, int surveyId) {
			this.context = context;
			this.surveyId=surveyId;
			wsAddSurvey = new WSAddSurvey(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (context != null) {
				mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}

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
		protected Void doInBackground(Void... arg0) {

			ArrayList<String> arrayList = dbHelper.getSurveyOfflineResponses(surveyId);
			wsAddSurvey.executeMultiResponseService(surveyId, arrayList);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			// The local copy is deleted only when the success message is non-empty and the error
			// message is empty. If both are empty, nothing is deleted and no dialog appears.
			if(wsAddSurvey.getSuccessMessage().length()>0 && wsAddSurvey.getErrorMessage().length()==0){

				dbHelper.deleteOfflineSurvey(surveyId);
				Util.displayDialog(context, getString(R.string.response_saved_success_msg), true, false);

			}else if(wsAddSurvey.getErrorMessage().length()!=0){

				Util.errorDialog(context, wsAddSurvey.getErrorMessage());

			}
		}

	}


	/**
	 * Uploads the auto-submit surveys one by one. It stops at the first survey that does not
	 * succeed, so that survey and all later ones stay stored. For example, with three surveys
	 * where the second fails, the first is deleted and the second and third remain.
	 */
	private class SurveySendBackgroundTask extends AsyncTask<Void, Void, Void> {

		private Context context;
		private WSAddSurvey wsAddSurvey;


		public SurveySendBackgroundTask(Activity context) {
			this.context = context;
			wsAddSurvey = new WSAddSurvey(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A dialog that is already showing, such as SurveyTask's, is reused instead of opening
			// a second one. Either way, the cancel listener below is attached to the dialog held
			// in the shared field.
			if (context != null && (mProgressDialog == null || !mProgressDialog.isShowing())) {
				mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}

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
		protected Void doInBackground(Void... arg0) {

			// One wsAddSurvey instance serves every iteration. Its success and error messages are
			// therefore checked right after each call, before the next call can change them.
			for (int i = 0;i < arrayListAuto.size(); i++) {

				ArrayList<String> arrayListResponse = dbHelper.getSurveyOfflineResponses(arrayListAuto.get(i).getSurveyId());
				wsAddSurvey.executeMultiResponseService(arrayListAuto.get(i).getSurveyId(), arrayListResponse);

				if(wsAddSurvey.getSuccessMessage().length()>0 && wsAddSurvey.getErrorMessage().length()==0){

					dbHelper.deleteOfflineSurvey(arrayListAuto.get(i).getSurveyId());

				}else{

					break;
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			// The list is rebuilt only when stored rows remain. If none remain, the displayed list
			// keeps its previous contents, but arrayListAuto is not cleared either.
			if(dbHelper.getSurveyListData().size()>0){

				arrayList.clear();
				arrayList.addAll(dbHelper.getSurveyListData());
				arrayListAuto.clear();
				if (surveyListAdapter != null) {
					surveyListAdapter.notifyDataSetChanged();
				} else {
					surveyListAdapter = new SurveyListAdapter(context, arrayList);
					listView.setAdapter(surveyListAdapter);
				}
			}
		}

	}


}
