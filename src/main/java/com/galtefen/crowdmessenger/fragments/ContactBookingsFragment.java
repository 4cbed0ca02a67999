/*
 * Contact form that checks the name, email and message fields, then sends them through
 * WSContactMail on a background task when the network is up. The click handler copies the trimmed
 * fields into the fragment's own fields, which the task then reads. The contact address comes from
 * the hosting ContactsActivity's tab model. The CC box is toggled by hand rather than by the
 * widget, and the form is cleared only after a successful send.
 */
package com.galtefen.crowdmessenger.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.TabModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.view.ContactsActivity;
import com.galtefen.crowdmessenger.webservice.WSContactMail;
import com.galtefen.crowdmessenger.webservice.WebService;

public class ContactBookingsFragment extends Fragment implements View.OnClickListener {

	private EditText edtName;
	private EditText edtToMail;
	private EditText edtMsg;
	private Button btnCancel;
	private Button btnSend;
	private CheckedTextView chkCC;
	private String name;
	private String message;
	private String toMail;
	private ContactsActivity context;
	/**
	 * Tracks the opposite of the CC mark: false while the box is checked, which is its starting
	 * state.
	 */
	private boolean selected = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contact_bookings_fragment, container, false);
		initializeComponent(view);
		context = (ContactsActivity) getActivity();
		btnSend.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		chkCC.setOnClickListener(this);
		return view;
	}

	private void initializeComponent(View view) {
		edtName = (EditText) view.findViewById(R.id.contact_bookings_fragment_txt_name);
		edtToMail = (EditText) view.findViewById(R.id.contact_bookings_fragment_txt_email);
		edtMsg = (EditText) view.findViewById(R.id.contact_bookings_fragment_message);
		btnSend = (Button) view.findViewById(R.id.contact_bookings_fragment_bnt_send);
		btnCancel = (Button) view.findViewById(R.id.contact_bookings_fragment_btn_clear);
		chkCC = (CheckedTextView) view.findViewById(R.id.contact_bookings_fragment_checkBox_cc_myself);
		chkCC.setChecked(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.contact_bookings_fragment_bnt_send:
			name = edtName.getText().toString().trim();
			message = edtMsg.getText().toString().trim();
			toMail = edtToMail.getText().toString().trim();
			// The checks run from all three fields empty, to pairs, to single fields, and the
			// first match returns, so each combination gets its own message. For example, a name
			// with an empty message and email stops at the message-and-email check.
			if (name.length() == 0 && message.length() == 0 && toMail.length() == 0) {
				Toast.makeText(context, getString(R.string.contact_val_empty_info), Toast.LENGTH_SHORT).show();
				return;
			}
			if (message.length() == 0 && name.length() == 0) {
				Toast.makeText(context, getString(R.string.contact_val_empty_name_message), Toast.LENGTH_SHORT).show();
				return;
			}
			if (message.length() == 0 && toMail.length() == 0) {
				Toast.makeText(context, getString(R.string.contact_val_empty_email_message), Toast.LENGTH_SHORT).show();
				return;
			}
			if (name.length() == 0 && toMail.length() == 0) {
				Toast.makeText(context, getString(R.string.contact_val_empty_name_email), Toast.LENGTH_SHORT).show();
				return;
			}
			if (name.length() == 0) {
				Toast.makeText(context, getString(R.string.contact_val_empty_name), Toast.LENGTH_SHORT).show();
				return;
			}
			if (toMail.length() == 0) {
				Toast.makeText(context, getString(R.string.contact_val_empty_emailid), Toast.LENGTH_SHORT).show();
				return;
			}
			if (message.length() == 0) {
				Toast.makeText(context, getString(R.string.contact_val_empty_message), Toast.LENGTH_SHORT).show();
				return;
			}
			if (name.length() != 0 && message.length() != 0 && toMail.length() != 0) {
				// Without a connection, a dialog is shown instead and nothing is sent.
				boolean isNetwork = WebService.isNetworkAvailable(context);
				if (isNetwork) {
					new SendEmailTask(context).execute();
				} else if (!isNetwork) {
					Util.displayDialog(context, getString(R.string.please_check_connection), true, false);
				}
			}
			break;
		case R.id.contact_bookings_fragment_btn_clear:
			// Clearing leaves the CC state as it is.
			edtName.setText("");
			edtMsg.setText("");
			edtToMail.setText("");
			break;
		case R.id.contact_bookings_fragment_checkBox_cc_myself:
			// Example: from the start state, a first tap unchecks the box, shows the transparent
			// mark and sets selected to true; a second tap restores both.
			if (selected) {
				chkCC.setCheckMarkDrawable(R.drawable.checkmark);
				chkCC.setChecked(true);
				selected = false;
			} else {
				chkCC.setCheckMarkDrawable(R.drawable.checked_transperant);
				chkCC.setChecked(false);
				selected = true;
			}
			break;
		}
	}

	/**
	 * Holds its own reference to the activity and one WSContactMail, whose isEmailSend() is read
	 * after the call to pick the outcome.
	 */
	private class SendEmailTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog mProgressDialog;
		private ContactsActivity context;
		private WSContactMail wsContactMail;

		public SendEmailTask(ContactsActivity context) {
			this.context = context;
			wsContactMail = new WSContactMail(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context != null) {
				mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
			}
			// Cancelling the dialog cancels the task with interruption allowed, so onPostExecute
			// is skipped.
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
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// The contact address from the tab model is passed alongside the user's own address
			// and the CC flag, which is read when the task runs.
			TabModel tabModel = context.getTab();
			String emailId = tabModel.getContactEmailAddress();
			return wsContactMail.executeService(name, message, emailId, toMail, chkCC.isChecked());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// The service's text is shown either way; only a successful send clears the form.
			if (wsContactMail.isEmailSend()) {
				Util.displayDialog(getActivity(), result, false, false);
				edtName.setText("");
				edtMsg.setText("");
				edtToMail.setText("");
			} else {
				Util.displayDialog(getActivity(), result, false, false);
			}
		}
	}

}
