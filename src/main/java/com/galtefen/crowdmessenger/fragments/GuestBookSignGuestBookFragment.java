/*
 * Provides the form for signing the guest book: it checks the name and message, posts them in the
 * background and shows the server's reply. onClick trims both fields into name and message, which
 * the task reads in doInBackground. Those values must therefore be set before execute is called.
 * The cancel button clears both fields.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.view.GuestbookActivity;
import com.galtefen.crowdmessenger.webservice.WSSignGuestBook;
import com.galtefen.crowdmessenger.webservice.WebService;

public class GuestBookSignGuestBookFragment extends Fragment implements
		View.OnClickListener {
	private EditText edtName, edtMsg;
	/**
	 * Set at click time and read by the background task.
	 */
	private String name, message;
	private Button btnSign, btnCancel;
	private WSSignGuestBook wsSignGuestBook;
	/**
	 * The hosting activity, used as context for toasts, dialogs and the web service.
	 */
	private GuestbookActivity context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guestbook_signguestbook,
				container, false);
		btnSign = (Button) view
				.findViewById(R.id.guestbook_message_btn_SignGustbook);
		btnCancel = (Button) view
				.findViewById(R.id.guestbook_message_btn_Cancel);
		edtName = (EditText) view
				.findViewById(R.id.guestbook_message_edText_name);
		edtMsg = (EditText) view
				.findViewById(R.id.guestbook_message_edText_message);
		context = (GuestbookActivity) getActivity();
		btnSign.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guestbook_message_btn_SignGustbook:
			name = edtName.getText().toString().trim();
			message = edtMsg.getText().toString().trim();
			// Checks run in order: both empty, then name, then message, and each shows a toast and
			// sends nothing. E.g. name "  " trims to "" with message "hi", giving the empty-name
			// toast.
			if (name.length() == 0 && message.length() == 0) {
				Toast.makeText(context,
						getString(R.string.contact_val_empty_info),
						Toast.LENGTH_SHORT).show();
			} else if (name.length() == 0) {

				Toast.makeText(context,
						getString(R.string.guestbook_val_empty_name),
						Toast.LENGTH_SHORT).show();
			} else if (message.length() == 0) {

				Toast.makeText(context,
						getString(R.string.guestbook_val_empty_message),
						Toast.LENGTH_SHORT).show();
			} else if (name.length() != 0 && message.length() != 0) {
				// The network is checked before starting the task; without it a dialog is shown
				// instead.
				boolean isNetwork = WebService.isNetworkAvailable(context);
				if (isNetwork) {
					new SignGuestBookTask().execute();
				} else if (!isNetwork) {
					Util.displayDialog(context,
							getString(R.string.please_check_connection), true,
							false);
				}
			}
			break;
		// Clears both fields, then falls through into default, which only breaks.
		case R.id.guestbook_message_btn_Cancel:
			edtName.setText("");
			edtMsg.setText("");

		default:
			break;
		}
	}

	/*
	 * Web service for Sign Guest Book
	 */
	private class SignGuestBookTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context != null) {
				mProgressDialog = ProgressDialog.show(context, "",
						context.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				// The service object is created here on the UI thread before doInBackground uses
				// it.
				wsSignGuestBook = new WSSignGuestBook(context);
			}
			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							// cancel(true) stops the request; onCancelled only calls super, so the
							// form keeps its text and no reply is shown.
							cancel(true);
						}
					});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(Void... params) {

			// Sends the trimmed name and message and returns the service's reply string.
			return wsSignGuestBook.executeService(name, message);
		}

		@Override
		protected void onPostExecute(String result) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// The reply is shown through Util.errorDialog, and both fields are cleared for every
			// reply.
			Util.errorDialog(context, result);
			edtName.setText("");
			edtMsg.setText("");
			super.onPostExecute(result);
		}
	}

}
