/*
 * Shows events for a category, loading the first page once and handing the data and paging
 * counters to fragments through public getters and setters. onCreate reads extras and the stored
 * event category setting, then loads at once if a Facebook session exists or the stored choice is
 * "never", or shows a prompt when the choice is "later" or unset. The prompt's buttons store the
 * user's choice in shared preferences and either load the events or start a Facebook login.
 * EventTask fetches page 1, stores the result in eventModel and asks the EventUpcomingFragment to
 * refresh.
 */
package com.galtefen.crowdmessenger.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.FacebookLogin;
import com.galtefen.crowdmessenger.fragments.EventUpcomingFragment;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.model.EventDetailModel;
import com.galtefen.crowdmessenger.model.EventModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSEvent;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class EventActivity extends BaseActivity {
	private EventModel eventModel;
	private boolean isSearch;
	private String categoryStatus;
	private FacebookLogin facebookLogin;
	private RadioButton rbc, rbp;
	private Context context;
	/**
	 * Starts at 2 because EventTask always fetches page 1; fragments read and move it on through
	 * the getter and setter.
	 */
	private int currentPageNo = 2;
	private int categoryId = 0;
	private int pastPageNo = 2;
	/**
	 * Set by the Never button and read by Okay to decide between saving "never" and logging in.
	 */
	private boolean isNever = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_activity);
		context = this;

		if (getIntent().getExtras() != null) {

			// Home is hidden and back shown only when extras exist and none is named "home".
			if (!getIntent().hasExtra("home")) {
				((ImageButton) findViewById(R.id.header_home))
						.setVisibility(View.GONE);
				((ImageButton) findViewById(R.id.header_back))
						.setVisibility(View.VISIBLE);
			}

			isSearch = getIntent().getBooleanExtra("search", false);

			if (isSearch) {
				MenuFragment menuFragment = ((MenuFragment) getSupportFragmentManager()
						.findFragmentById(R.id.event_activity_fragment_menu));
				menuFragment.getView().setVisibility(View.GONE);
			}

			if (getIntent().getExtras().containsKey(
					getString(R.string.ws_category_id))) {
				categoryId = getIntent().getIntExtra(
						getString(R.string.ws_category_id), 0);
			}

			if (getIntent().getExtras().containsKey("category_name")) {
				TextView view = (TextView) findViewById(R.id.header_txtTitle);
				view.setText(getIntent().getStringExtra("category_name"));
			}

		}
		SharedPreferences preference = getSharedPreferences(
				getString(R.string.app_name), 0);
		// When nothing is stored, the default is the key string itself; doInBackground filters by
		// category only when the value is "On".
		categoryStatus = preference.getString(
				getString(R.string.param_event_category),
				getString(R.string.param_event_category));

		rbc = (RadioButton) findViewById(R.id.event_activity_tab_upcoming);
		rbp = (RadioButton) findViewById(R.id.event_activity_tab_past);

		boolean isCheck = WebService.isNetworkAvailable(this);
		if (isCheck) {
			facebookLogin = new FacebookLogin(EventActivity.this);
			if (!facebookLogin.chekAlreadyLogin()) {
				SharedPreferences preferences = getSharedPreferences(
						getString(R.string.app_name), 0);
				// A stored "later" or no value shows the prompt, a stored "never" loads at once,
				// and any other stored value does neither here.
				if (preferences
						.getString(getString(R.string.facebook_login), "")
						.equalsIgnoreCase(
								getString(R.string.facebook_login_later))
						|| preferences.getString(
								getString(R.string.facebook_login), "")
								.equalsIgnoreCase("")) {
					openDiaolg();
				} else if (preferences.getString(
						getString(R.string.facebook_login), "")
						.equalsIgnoreCase(
								getString(R.string.facebook_login_never))) {
					callEventWebService(context);
				}
			} else {
				callEventWebService(context);

			}
		} else if (!isCheck) {
			Util.displayDialog(this,
					getString(R.string.please_check_connection), true, isSearch);
		}

	}

	public boolean getisSearch() {
		return isSearch;
	}

	/**
	 * Every path through the prompt loads the events except Okay without Never, which calls
	 * facebookLogin.login instead.
	 */
	public void openDiaolg() {
		final Dialog dialog = new Dialog(EventActivity.this,
				R.style.ShareDialog);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.event_dialog);
		dialog.setCancelable(true);
		final Button btnNever = (Button) dialog
				.findViewById(R.id.event_dialog_btnNever);
		final Button btnLater = (Button) dialog
				.findViewById(R.id.event_dialog_btnLater);
		final Button btnOkay = (Button) dialog
				.findViewById(R.id.event_dialog_btnOkay);
		// Cancelling loads the events without saving a choice, so the prompt comes back next time.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				callEventWebService(context);
			}
		});
		btnNever.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Never keeps the dialog open: it hides both choices and changes the message so
				// Okay confirms.
				btnLater.setVisibility(View.GONE);
				btnNever.setVisibility(View.GONE);
				TextView txtView = (TextView) dialog
						.findViewById(R.id.event_dailog_txtMsg);
				txtView.setText(R.string.neverLoginMsg);
				isNever = true;
			}
		});

		btnLater.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving "later" means the prompt still shows on the next visit.
				dialog.dismiss();
				callEventWebService(context);
				SharedPreferences preferences = EventActivity.this
						.getSharedPreferences(getString(R.string.app_name), 0);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(getString(R.string.facebook_login),
						getString(R.string.facebook_login_later));
				editor.commit();
			}
		});

		btnOkay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (isNever) {
					SharedPreferences preferences = EventActivity.this
							.getSharedPreferences(getString(R.string.app_name),
									0);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(getString(R.string.facebook_login),
							getString(R.string.facebook_login_never));
					editor.commit();
					callEventWebService(context);
				} else
					facebookLogin.login();
			}
		});
		dialog.show();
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
	 * These getters return null until a load has succeeded.
	 */
	public ArrayList<EventDetailModel> getcurrentEvents() {
		return (eventModel != null) ? eventModel.getCurrentList() : null;
	}

	public ArrayList<EventDetailModel> getpastEvents() {
		return (eventModel != null) ? eventModel.getPastList() : null;
	}

	public String getMap() {
		return (eventModel != null) ? eventModel.getMap() : null;
	}

	public String getTotalPastPage() {
		return (eventModel != null) ? eventModel.getTotalPagePast() : null;
	}

	public String getTotalCurrentPage() {
		return (eventModel != null) ? eventModel.getTotalPageCurrent() : null;
	}

	/**
	 * Returns null when neither tab is checked.
	 */
	public String getTab() {
		String event = null;
		if (rbc.isChecked()) {
			event = getResources().getString(R.string.cevent);
		} else if (rbp.isChecked()) {
			event = getResources().getString(R.string.pevent);
		}
		return event;
	}

	public int getCurrentPageNo() {
		return currentPageNo;
	}

	public void setCurrentPageNo(int currentPageNo) {
		this.currentPageNo = currentPageNo;
	}

	public int getPastPageNo() {
		return pastPageNo;
	}

	public String getCategoryStatus() {
		return categoryStatus;
	}

	public int getCategoryID() {
		return categoryId;
	}

	public void setPastPageNo(int pastPageNo) {
		this.pastPageNo = pastPageNo;
	}

	public void callEventWebService(Context context) {
		new EventTask(context).execute();
	}

	private class EventTask extends AsyncTask<Void, Void, EventModel> {
		private ProgressDialog mProgressDialog;
		private WSEvent wsEvent;
		private Context context;

		public EventTask(Context context) {
			this.context = context;
			wsEvent = new WSEvent(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The cast needs the context to be an EventActivity; no dialog is shown while it is
			// finishing.
			if (context != null && !((EventActivity) context).isFinishing()) {
				mProgressDialog = ProgressDialog.show(context, "",
						context.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}

			// The dialog may not exist, so the cancel listener is set only when it does.
			if (mProgressDialog != null) {
				mProgressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								cancel(true);
							}
						});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled load closes the screen.
			finish();
		}

		@Override
		protected EventModel doInBackground(Void... params) {
			// Always asks for page 1; the counters above are for later pages.
			return (categoryStatus.equalsIgnoreCase("On")) ? wsEvent
					.executeService(1, categoryId) : wsEvent
					.executeService(1);
		}

		@Override
		protected void onPostExecute(EventModel result) {
			super.onPostExecute(result);
			if (wsEvent.getMessage().trim().length() == 0) {
				eventModel = result;
				// The fragment is found by a tag equal to its class name, so it must be added
				// under that tag.
				EventUpcomingFragment fragEvents = (EventUpcomingFragment) getSupportFragmentManager()
						.findFragmentByTag(
								"com.galtefen.crowdmessenger.fragments.EventUpcomingFragment");
				fragEvents.updateEvents();
			} else {
				// On error eventModel keeps its old value, null on the first load.
				Util.errorDialog(EventActivity.this, wsEvent.getMessage());
			}

			// Checks for null because onPreExecute skips the dialog when the activity is
			// finishing.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

}
