/*
 * Shows guestbook messages one page at a time. Each call to getUpdatedMessages fetches currentPage
 * in a background task behind a progress dialog. The page is appended to one list that lives as
 * long as the activity, and the GuestBookMessageFragment, found by its class name tag, is told to
 * update. getMessage hands out that same list, and getTotalMessages returns the last reported
 * total.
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
import com.galtefen.crowdmessenger.fragments.GuestBookMessageFragment;
import com.galtefen.crowdmessenger.model.GuestBookMessageModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSGuestBookMessage;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class GuestbookActivity extends BaseActivity {
	private ArrayList<GuestBookMessageModel> mMessageList;
	private GuestBookMessageFragment guestBookMessageFragment;
	/**
	 * Next page to fetch, starting at 1. It only advances after a fetch leaves the list non-empty
	 * but still short of the total.
	 */
	private int currentPage = 1;
	private int totalMessages=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guestbook_activity);
		initializeComponent();
		getUpdatedMessages();
	}

	/**
	 * To Initialize all fields
	 */

	private void initializeComponent() {
		mMessageList = new ArrayList<GuestBookMessageModel>();
	}

	/**
	 * Without a network only the connection dialog shows, and currentPage stays the same.
	 */
	public void getUpdatedMessages() {
		boolean isNetwork = WebService.isNetworkAvailable(GuestbookActivity.this);
		if (isNetwork) {
			new GuestBookTask(GuestbookActivity.this).execute();

		} else if (!isNetwork) {
			Util.displayDialog(GuestbookActivity.this, getString(R.string.please_check_connection), true, false);
		}
	}

	private class GuestBookTask extends AsyncTask<Void, Void, ArrayList<GuestBookMessageModel>> {
		private WSGuestBookMessage wsGuestBookMessage;
		private ProgressDialog mProgressDialog;
		private Activity activity;

		public GuestBookTask(Activity activity) {
			this.activity = activity;
			this.wsGuestBookMessage = new WSGuestBookMessage(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (activity != null) {
				mProgressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}

			// Cancelling the dialog cancels the task, and onCancelled then finishes the whole
			// activity.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					GuestBookTask.this.cancel(true);
				}
			});

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			GuestbookActivity.this.finish();
		}

		@Override
		protected ArrayList<GuestBookMessageModel> doInBackground(Void... params) {
			return wsGuestBookMessage.executeService(currentPage);
		}

		@Override
		protected void onPostExecute(ArrayList<GuestBookMessageModel> result) {
			super.onPostExecute(result);
			// Pages are appended, so the list grows with each call and is never cleared.
			mMessageList.addAll(result);
			if (guestBookMessageFragment == null)
				guestBookMessageFragment = (GuestBookMessageFragment) getSupportFragmentManager().findFragmentByTag(GuestBookMessageFragment.class.getName());
			totalMessages = wsGuestBookMessage.getTotalCount();
			// If pages hold 10 messages and the total is 25, sizes 10 and 20 move currentPage to 2
			// and then 3, and at 25 the load button is removed. The footer is removed only when
			// the list is empty while the total is positive.
			if (mMessageList.size() >= wsGuestBookMessage.getTotalCount()) {
				guestBookMessageFragment.removeLoadButton();

			} else if (mMessageList.size() > 0) {
				currentPage++;
			} else if (mMessageList.size() == 0) {
				guestBookMessageFragment.removeFotterView();
			}
			guestBookMessageFragment.updateMessage();
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
		}

	}

	@Override
	public void buttonClicked(View v) {
		super.buttonClicked(v);
	}

	public ArrayList<GuestBookMessageModel> getMessage() {
		return mMessageList;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	public int getTotalMessages() {
		return this.totalMessages;
	}

}
