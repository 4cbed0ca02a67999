/*
 * Shows the about screen, whose biography and discography tabs start hidden and appear only once
 * fetched content supports them. When the network is up, an AboutTask fetches an AboutModel
 * through WSAbout behind a cancelable loading dialog; otherwise only a connection dialog is shown.
 * A result that arrives with an empty service message is stored in aboutModel, and its info text
 * goes to the AboutInfoFragment. Cancelling the dialog cancels the task, and onCancelled then
 * finishes the activity.
 */
package com.galtefen.crowdmessenger.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.fragments.AboutInfoFragment;
import com.galtefen.crowdmessenger.model.AboutModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSAbout;
import com.galtefen.crowdmessenger.webservice.WebService;

public class AboutActivity extends BaseActivity {
	private AboutModel aboutModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		// Both tabs start hidden so that onPostExecute can reveal each one only when the fetched
		// model has content for it.
		setShowTabs(R.id.about_activity_tab_biography, View.GONE);
		setShowTabs(R.id.about_activity_tab_discography, View.GONE);

		if (WebService.isNetworkAvailable(this)) {
			new AboutTask(this).execute();
		} else {
			Util.displayDialog(this, getString(R.string.please_check_connection), true, false);
		}
	}
	
	@Override
	public void buttonClicked(View v) {
		super.buttonClicked(v);
	}

	// Back Button Pressed
	@Override
	public void onBackPressed() {
		// BaseActivity lists AboutActivity among the screens whose back press finishes and starts
		// the home screen.
		super.onBackPressed();
		finish();
	}
	
	public AboutModel getAboutModel() {
		return aboutModel;
	}
	
	public void setAboutModel(AboutModel aboutModel) {
		this.aboutModel = aboutModel;
	}
	
	public String getInfo(){
		// Returns "" rather than null until the background fetch has stored a model.
		return this.aboutModel != null ? this.aboutModel.getInfo() : "";
	}
	
	public String getBiography(){
		return this.aboutModel != null ? this.aboutModel.getBiography() : "";
	}
	
	private class AboutTask extends AsyncTask<Void, Void, AboutModel> {
		private Context context;
		private ProgressDialog mProgressDialog;
		private WSAbout wsAbout;
		
		public AboutTask(Context context) {
			this.context = context;
			wsAbout = new WSAbout(context);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(this.context != null){
				// The dialog is indeterminate and cancelable. Clearing FLAG_DIM_BEHIND keeps the
				// screen behind it undimmed.
				mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true,true);
				mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			/* For Cancel Progress Dialog */
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(true) interrupts doInBackground and leads to onCancelled, which
					// closes the whole activity.
					AboutTask.this.cancel(true);
				}
			});			
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			finish();
		}
		
		@Override
		protected AboutModel doInBackground(Void... params) {
			return wsAbout.executeService();
		}
		
		@Override
		protected void onPostExecute(AboutModel result) {
			super.onPostExecute(result);
			// An empty message after trim counts as success. Any other text counts as failure, and
			// then only the dialog is dismissed.
			if (wsAbout.getMessage().trim().length() == 0) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					// The model is stored only while the dialog is still showing.
					aboutModel = result;
					
					// About Biography Tab Condition
					if(aboutModel.getBiography() != null && !aboutModel.getBiography().equalsIgnoreCase("off")){
						setShowTabs(R.id.about_activity_tab_biography, View.VISIBLE);
					}
					
					// About Discography Tab Condition
					if(aboutModel.getDiscography() != null && aboutModel.getDiscography().size() > 0){
						setShowTabs(R.id.about_activity_tab_discography, View.VISIBLE);
					}
					
					// The fragment is looked up by a tag equal to its class name.
					AboutInfoFragment fragInfo = (AboutInfoFragment) getSupportFragmentManager().findFragmentByTag(AboutInfoFragment.class.getName());
					fragInfo.setAboutInfo(aboutModel.getInfo());
				}
			} else if (wsAbout.getMessage().trim().length() != 0) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		}
	}
	// Async Task Class End
}
