/*
 * Newsletter sign-up form. onClick hides the keyboard, and subscribeNewsletterRequest checks the
 * name and email fields before starting SubscribeNewsLetterTask. The task sends the trimmed name
 * and email through WSSubscribe in the background and then shows the service's message. A
 * successful reply while the stored subscriber status is true is shown with displayDialog, whose
 * OK button closes the screen; every other outcome uses Util.displayDialog.
 */
package com.galtefen.crowdmessenger.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSSubscribe;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsletterActivity extends BaseActivity implements View.OnClickListener {
    private EditText edSubscriberName;
    private EditText edSubscriberEmailId;
    private Button btnSubscribe;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsletter_activity);
        initializeComponents();


    }

    private void initializeComponents() {
        Button btnSharing = (Button) findViewById(R.id.share_menu_icons_ref);
        // The shared layout's share button has no use on this screen, so it is removed from the
        // layout.
        btnSharing.setVisibility(View.GONE);

        edSubscriberName = (EditText) findViewById(R.id.newsletter_activity_edSubscriberName);
        edSubscriberEmailId = (EditText) findViewById(R.id.newsletter_activity_edSubscriberEmailId);
        btnSubscribe = (Button) findViewById(R.id.newsletter_activity_btnSubcribe);

        btnSubscribe.setOnClickListener(this);
    }

    private void subscribeNewsletterRequest() {
        // Checks run in order and only the first failure is reported. Both fields blank gives one
        // combined message, then a blank name, then a blank email, then a malformed email.
        // Whitespace-only input counts as blank because the text is trimmed.
        if (edSubscriberName.getText().toString().trim().length() == 0 && edSubscriberEmailId.getText().toString().trim().length() == 0) {
            Util.displayDialog(this, getString(R.string.contact_val_empty_name_email), false, false);
        } else if (edSubscriberName.getText().toString().trim().length() == 0) {
            Util.displayDialog(this, getString(R.string.contact_val_empty_name), false, false);
        } else if (edSubscriberEmailId.getText().toString().trim().length() == 0) {
            Util.displayDialog(this, getString(R.string.contact_val_empty_emailid), false, false);
        } else if (isEmailValid(edSubscriberEmailId.getText().toString().trim())) {
            // The task gets the application context, so its progress dialog is built on the
            // activity instead.
            new SubscribeNewsLetterTask(getApplicationContext()).execute();
        } else {
            Util.errorDialog(this, getString(R.string.email_validation));
        }
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        CharSequence inputStr = email;

        Pattern pattern = Patterns.EMAIL_ADDRESS;
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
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

    @Override
    public void onClick(View v) {

        if (v.getId() == btnSubscribe.getId()) {
            // The keyboard is closed for each field's window before validation, so dialogs are not
            // covered by it.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edSubscriberName.getWindowToken(), 0);
            InputMethodManager imms = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imms.hideSoftInputFromWindow(edSubscriberEmailId.getWindowToken(), 0);

            subscribeNewsletterRequest();
        }

    }


    /**
     * The dialog cannot be dismissed by back or outside taps. OK dismisses it and finishes the
     * given context, which must therefore be an Activity or the cast fails.
     */
    public void displayDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.app_name)).setMessage(msg).setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();
                                ((Activity) context).finish();
                            }

                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private class SubscribeNewsLetterTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog mProgressDialog;
        private Context context;
        private WSSubscribe wsSubscribe;

        /**
         * WSSubscribe is created here on the calling thread, before the background call uses it.
         */
        public SubscribeNewsLetterTask(Context context) {
            this.context = context;
            wsSubscribe = new WSSubscribe(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (context != null) {
                // Shown on the activity, because a dialog needs an activity window and the task's
                // context is the application context.
                mProgressDialog = ProgressDialog.show(NewsletterActivity.this, "", context.getString(R.string.loading), true, true);
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SubscribeNewsLetterTask.this.cancel(true);

                }
            });
        }

        /**
         * Cancelling the progress dialog cancels the task, and that closes the screen.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            finish();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Name and email are read from the fields at call time, so edits made before this runs
            // are what gets sent.
            return wsSubscribe.executeService(edSubscriberName.getText().toString().trim(), edSubscriberEmailId.getText().toString().trim());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }


            // A non-empty message on success chooses between the two dialogs by the stored
            // subscriber status. Otherwise the message, even when empty, is shown with
            // Util.displayDialog, leaving the screen open.
            if (wsSubscribe.getMessage().toString().trim().length() != 0) {
                if (result) {

                    // Reads the subscriber status, default false, from the preferences file named
                    // after the app name.
                    SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name), 0);
                    boolean isActive = sharedPreferences.getBoolean(context.getString(R.string.key_subscriber_status), false);
                    if (isActive) {
                        NewsletterActivity.this.displayDialog(NewsletterActivity.this, wsSubscribe.getMessage());
                    } else {
                        Util.displayDialog(NewsletterActivity.this, wsSubscribe.getMessage(), false, false);
                    }
                } else {
                    Util.displayDialog(NewsletterActivity.this, wsSubscribe.getMessage(), false, false);
                }

            } else if (wsSubscribe.getMessage().toString().trim().length() == 0) {
                Util.displayDialog(NewsletterActivity.this, wsSubscribe.getMessage(), false, false);
            }
        }


    }
}
