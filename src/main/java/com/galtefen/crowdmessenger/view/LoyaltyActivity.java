/*
 * Drives a loyalty-card screen whose ViewFlipper switches between a login page, a registration
 * form and a saldo web page. On creation, LoyaltyTask fetches service credentials and an HTML
 * description. It then shows the saldo page when a 14-character barcode is stored under
 * "loyalty_barcode", or the login page otherwise. Login runs CheckBarcodeTask, which opens the
 * saldo page for a known customer or the registration form for an unknown one. Registration runs
 * RegistrationTask with a checksum from checkNumber, and both later tasks read the userName, code
 * and password that LoyaltyTask left in shared fields.
 */
package com.galtefen.crowdmessenger.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.SpinnerAdapter;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSLoyalty;
import com.galtefen.crowdmessenger.webservice.WSLoyaltyBarcodeCheck;
import com.galtefen.crowdmessenger.webservice.WSLoyaltyRegistration;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * @desc Activity shows loyalty screen
 */
public class LoyaltyActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    // login variables
    private EditText edtBarcode;
    /**
     * webViewSaldo loads the remote saldo page by URL, while the two description views render HTML
     * strings returned by the loyalty service.
     */
    private WebView webViewSaldo, webViewLoginDesc, webViewSaldoDesc;
    /**
     * The code pairs child index 0 with relativeLogin, 1 with relativeRegistration and 2 with
     * relativeSaldo, and sets each container's visibility alongside the index.
     */
    private ViewFlipper viewFlipper;
    private ProgressBar progressBar;
    private Button btnLogout;
    /**
     * Showing a page means changing both the flipper index and the matching container's
     * visibility; changing only one leaves the other page state behind.
     */
    private RelativeLayout relativeLogin, relativeRegistration, relativeSaldo;

    // registration variables
    private EditText edtFirstName, edtLastname, edtEmail;
    private TextView txtDob, txtRegBarcode;
    private Spinner spnGender;

    // Webservice variables
    private String userName, password;
    /**
     * code, together with userName and password, is set only in LoyaltyTask.onPostExecute and is
     * then passed by CheckBarcodeTask and RegistrationTask to their services.
     */
    private String code;
    /**
     * cardNumber is written from a barcode check or registration reply; a value left by
     * CheckBarcodeTask is the one RegistrationTask forwards to its service.
     */
    private String cardNumber;
    private String customerId;
    /**
     * Starts as an empty string so the length test in MyWebChromeClient has a value before
     * LoyaltyTask replaces it.
     */
    private String description = "";
    private Context context;
    /**
     * dateString and timeString are rebuilt inside RegistrationTask for each registration, just
     * before the checksum input is assembled.
     */
    private String dateString;
    private String timeString;
    /**
     * Formatted from the loyalty_saldo_detail_url resource with the stored barcode as its
     * argument, each time a saldo page is about to load.
     */
    private String saldoUrl;
    /**
     * Holds the concatenated text whose checksum is sent with the registration call.
     */
    private String sumInput = "";
    /**
     * gender holds the spinner position written as text, not the visible label.
     */
    private String firstName, lastName, gender = "", dateOfBirth = "", email;

    // system variables
    private SharedPreferences preferences;

    /**
     * context must be set before initializeComponent, which passes it to the spinner adapter. The
     * service call comes last, so every view field is bound before LoyaltyTask's callbacks use
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_activity);
        context = this;
        initializeComponent();
        getLoyaltyUpdate();
    }

    /**
     * @desc Method for initialize all fields
     */
    private void initializeComponent() {
        // Login fields
        edtBarcode = (EditText) findViewById(R.id.loyalty_activity_login_et_barcode);

        // Registration fields
        edtFirstName = (EditText) findViewById(R.id.loyalty_activity_register_et_firstname);
        edtLastname = (EditText) findViewById(R.id.loyalty_activity_register_et_lastname);
        edtEmail = (EditText) findViewById(R.id.loyalty_activity_register_et_email);
        txtDob = (TextView) findViewById(R.id.loyalty_activity_register_txt_date_value);
        spnGender = (Spinner) findViewById(R.id.loyalty_activity_register_spinner_gender);
        txtRegBarcode = (TextView) findViewById(R.id.loyalty_activity_register_txt_barcode_number);

        // Common fields
        viewFlipper = (ViewFlipper) findViewById(R.id.loyalty_activity_viewFlipper);
        webViewSaldo = (WebView) findViewById(R.id.loyalty_activity_webview_saldo);
        webViewLoginDesc = (WebView) findViewById(R.id.loyalty_activity_login_webview_description);
        webViewSaldoDesc = (WebView) findViewById(R.id.loyalty_activity_saldo_webview_description);
        progressBar = (ProgressBar) findViewById(R.id.loyalty_activity_progressBar);
        // Only btnLogout is registered with this click listener in the code shown here.
        btnLogout = (Button) findViewById(R.id.header_logout);
        relativeLogin = (RelativeLayout) findViewById(R.id.loyalty_activity_relative_login);
        relativeRegistration = (RelativeLayout) findViewById(R.id.loyalty_activity_relative_register);
        relativeSaldo = (RelativeLayout) findViewById(R.id.loyalty_activity_relative_saldo);

        // set listeners and call methods
        btnLogout.setOnClickListener(this);
        // JavaScript and built-in zoom are turned on for the saldo page only; the description
        // views keep default WebView settings.
        webViewSaldo.setWebViewClient(new MyWebViewClient());
        webViewSaldo.setWebChromeClient(new MyWebChromeClient());
        webViewSaldo.getSettings().setJavaScriptEnabled(true);
        webViewSaldo.getSettings().setBuiltInZoomControls(true);
        // The selection callbacks below are empty; the gender is read from the spinner only when
        // Register is pressed.
        spnGender.setOnItemSelectedListener(this);

        // set adapter to spinner
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(context,
                Arrays.asList(getResources().getStringArray(R.array.gender)));
        // The adapter shows the gender array, and the registration check treats position 0 as no
        // choice made.
        spnGender.setAdapter(spinnerAdapter);

        // get preference
        preferences = plugMeInMusic.getSharedPrefrence();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Each case below is chosen by the id of the clicked view.
        switch (v.getId()) {

            // for logout user
            case R.id.header_logout:
                // Logout returns to the login child and removes the stored barcode. On the next
                // launch LoyaltyTask finds no barcode and shows login instead of saldo. commit
                // writes the change synchronously.
                viewFlipper.setDisplayedChild(0);
                btnLogout.setVisibility(View.GONE);
                relativeSaldo.setVisibility(View.GONE);
                relativeLogin.setVisibility(View.VISIBLE);
                preferences.edit().remove("loyalty_barcode").commit();
                break;

            // for login if user have barcode
            case R.id.loyalty_activity_btn_login:
                // A trimmed length below 14 shows the error; 14 or more goes on to the server
                // check. For example, 13 digits are refused while 14 or 15 pass. The text sent is
                // the untrimmed field content.
                if (edtBarcode.getText().toString().trim().length() >= 0
                        && edtBarcode.getText().toString().trim().length() < 14) {
                    Util.errorDialog(context, "Please enter 14 digit barcode");
                } else {
                    checkBarcode(edtBarcode.getText().toString());
                    // The keyboard is hidden after the check task has been started, so the result
                    // page is not covered.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtBarcode.getWindowToken(), 0);
                }
                break;

            // open date picker for date of birth
            case R.id.loyalty_activity_register_txt_date_value:
                // Opens the same picker as showDatePickerDialog; the chosen date reaches txtDob
                // through onDateSet.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "datePicker");
                break;

            // for click on register button
            case R.id.loyalty_activity_register_btn_register:

                // validate fields
                if (edtFirstName.length() == 0 || edtLastname.length() == 0
                        || spnGender.getSelectedItemPosition() == 0 || txtDob.length() == 0 || edtEmail.length() == 0) {
                    // Gender position 0 counts as empty, as does a date label with no text, so
                    // both block registration together with the empty text fields.
                    Util.errorDialog(context, "Please fill in all fileds");
                } else {
                    // The email format is checked only once every field is filled.
                    if (!Util.validateEmail(edtEmail.getText().toString())) {
                        Util.errorDialog(context, getString(R.string.surveydetail_email_validation_message));
                    } else {
                        firstName = edtFirstName.getText().toString();
                        lastName = edtLastname.getText().toString();
                        email = edtEmail.getText().toString();
                        // The selected index is sent as the gender, e.g. the second spinner entry
                        // gives "1".
                        gender = String.valueOf(spnGender.getSelectedItemPosition());
                        dateOfBirth = txtDob.getText().toString();
                        boolean isNetwork = WebService.isNetworkAvailable(this);
                        if (isNetwork) {
                            // The form values are passed as arguments, so the task keeps its own
                            // copies.
                            new RegistrationTask(context, firstName, lastName, gender, dateOfBirth, email).execute();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * @desc Method for get loyalty update
     */
    private void getLoyaltyUpdate() {
        // When no network is reported LoyaltyTask does not run, and the flipper is never made
        // visible by it.
        boolean isNetwork = WebService.isNetworkAvailable(this);
        if (isNetwork) {
            new LoyaltyTask(this).execute();
        }
    }

    /**
     * @desc Method for check barcode on server
     */
    private void checkBarcode(String barcodeNumber) {
        boolean isNetwork = WebService.isNetworkAvailable(this);
        if (isNetwork) {
            // Only the barcode is passed here; the task also reads userName, code and password
            // that LoyaltyTask stored.
            new CheckBarcodeTask(context, barcodeNumber).execute();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * @param v clicked view
     */
    public void showDatePickerDialog(View v) {
        // Does the same as the date case in onClick, showing DatePickerFragment under the
        // "datePicker" tag.
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * @desc Class to handle normal web view events
     */
    private class MyWebViewClient extends WebViewClient {
        /**
         * Returning the superclass result leaves the decision about each link to the default
         * WebViewClient behaviour.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // force all links to load in current webview.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * @desc Class to track the loading progress of the saldo page
     */
    private class MyWebChromeClient extends WebChromeClient {
        /**
         * Activity.setProgress expects 0 to 10000, so the WebView's value is scaled by 100, e.g.
         * 45 becomes 4500. At 100 the progress bar is hidden and the saldo description is
         * rendered, so the description appears only after a saldo page has finished loading.
         */
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // progress bar is updated regularly during loading of a web page.
            // the progress is an integer from 0 to 100, inclusive
            LoyaltyActivity.this.setProgress(progress * 100);

            // when the web page is fully loaded
            if (progress == 100) {
                // progress bar is now disappeared
                progressBar.setVisibility(View.INVISIBLE);
                // load saldo description
                if (description.length() > 0) {
                    webViewSaldoDesc.loadDataWithBaseURL(null, description, getString(R.string.html_text), getString(R.string.utf_8), null);
                }
            }
        }
    }

    /**
     * @desc Class for select date from popup
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * The picker opens on today's date; Calendar.MONTH is zero-based, as DatePickerDialog
         * expects, so it is passed unchanged.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker's month is zero-based like Calendar's, so it is set directly. The date is
            // formatted as MM-dd-yyyy, which is the text later sent as dateOfBirth. The cast
            // assumes the fragment is hosted by LoyaltyActivity.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
            String cDate = dateFormat.format(calendar.getTime());
            ((LoyaltyActivity) getActivity()).txtDob.setText(cDate);
        }
    }

    /**
     * @desc AsyncTask to handle response from LoyaltyTask web service
     */
    private class LoyaltyTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

        /**
         * The context is used to build the progress dialog and the WSLoyalty service.
         */
        private Context context;
        private ProgressDialog mProgressDialog;
        private WSLoyalty wsLoyalty;

        /**
         * @param context activity context from where response comes
         */
        public LoyaltyTask(Activity context) {
            this.context = context;
            wsLoyalty = new WSLoyalty(context);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (this.context != null) {
                // The dialog can be cancelled and does not dim the screen behind it.
                mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // Cancelling the dialog cancels the task, which in turn triggers onCancelled.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancelling the first load closes the whole screen instead of showing the login or
            // saldo page.
            LoyaltyActivity.this.finish();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
            // get response from service
            return wsLoyalty.executeService();
        }

        /**
         * {@inheritDoc}
         */
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            // The dialog is dismissed only if it is still showing, because the user may already
            // have cancelled it.
            super.onPostExecute(result);

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            // if web service have no error and contains response
            if (wsLoyalty.getMessage().trim().length() == 0) {
                // Only the first map in the list is read. Its username, password and code become
                // the credentials for the barcode and registration calls.
                if (result != null && result.size() > 0) {
                    HashMap<String, String> hashMap = result.get(0);
                    userName = hashMap.get("username");
                    password = hashMap.get("password");
                    code = hashMap.get("code");
                    description = hashMap.get("description");
                    // set description to webview
                    webViewLoginDesc.loadDataWithBaseURL(null, description, getString(R.string.html_text), getString(R.string.utf_8), null);
                }
            } else { // else we have some error. we would display this error.
                if (wsLoyalty.getMessage().trim().length() != 0) {
                    // The message dialog is shown, but execution continues to the stored-barcode
                    // check below, so a page is still displayed.
                    Util.displayDialog(LoyaltyActivity.this, wsLoyalty.getMessage(), true, false);
                }
            }

            // check preferences have barcode
            if (preferences.getString("loyalty_barcode", "").length() > 0
                    && preferences.getString("loyalty_barcode", "").length() == 14) {

                // create url to load in webview
                saldoUrl = getString(R.string.loyalty_saldo_detail_url,
                        preferences.getString("loyalty_barcode", ""));

                // show saldo view on screen
                viewFlipper.setVisibility(View.VISIBLE);
                // Reached when the stored barcode is exactly 14 characters; an empty or
                // other-length value goes to the login branch instead.
                relativeSaldo.setVisibility(View.VISIBLE);
                webViewSaldo.loadUrl(saldoUrl);
                viewFlipper.setDisplayedChild(2);
                btnLogout.setVisibility(View.VISIBLE);
                // Refills the login field with the stored barcode, so a later check or
                // registration saves the same value again.
                edtBarcode.setText(preferences.getString("loyalty_barcode", ""));
            } else { // else we show login screen 
                // Used when no barcode is stored or its length is not 14.
                viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.setDisplayedChild(0);
                relativeLogin.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * @desc AsyncTask to handle response from RegistrationTask web service
     */
    private class RegistrationTask extends AsyncTask<Void, Void, ArrayList<String>> {

        private Context context;
        private ProgressDialog mProgressDialog;
        private WSLoyaltyRegistration wsLoyaltyRegistration;
        /**
         * These fields are copies of the form taken at submit, so edits made while the task runs
         * do not change what is sent.
         */
        private String firstName;
        private String lastName;
        private String gender;
        private String dateOfBirth;
        private String email;

        /**
         * @param context context used for dialogs and the web service
         * @param firstName first name of user
         * @param lastName last name of user
         * @param gender gender of user
         * @param dateOfBirth date of birth of user
         * @param email email id of user
         */
        public RegistrationTask(Context context, String firstName, String lastName, String gender, String dateOfBirth,
                String email) {
            this.context = context;
            this.firstName = firstName;
            this.lastName = lastName;
            this.gender = gender;
            this.dateOfBirth = dateOfBirth;
            this.email = email;
            // The service object is created on the calling thread and used in doInBackground and
            // onPostExecute.
            wsLoyaltyRegistration = new WSLoyaltyRegistration(context);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (this.context != null) {
                // Same cancellable, non-dimming progress dialog as in LoyaltyTask.
                mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // Cancelling registration cancels the task, and onCancelled then closes the activity.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled registration closes the screen rather than returning to the form.
            LoyaltyActivity.this.finish();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            //get current date and time
            Calendar c = Calendar.getInstance();
            // Date as ddMMyyyy and 24-hour time as HHmm from the device clock, e.g. 09:05 gives
            // "0905".
            dateString = (new SimpleDateFormat("ddMMyyyy", Locale.getDefault())).format(c.getTime());
            // The checksum input is built in the order userName, the literal "2", code, password,
            // date, time; changing this order changes the checksum.
            timeString = (new SimpleDateFormat("HHmm", Locale.getDefault())).format(c.getTime());
            // calculate summation of all parameters
            sumInput = userName + "2" + code + password + dateString + timeString;

            // get response from web service
            return wsLoyaltyRegistration.executeService(userName, code, password, checkNumber(sumInput), firstName,
                    lastName, dateOfBirth, gender, email, cardNumber);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);

            // The dialog is dismissed only if it is still showing, since the user may have
            // cancelled it already.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // check error code from web service.
            if (wsLoyaltyRegistration.getErrorCode() != 0) {
                // Any non-zero error code gives the same generic message, and the form fields are
                // left filled.
                Util.errorDialog(context, "Some error in Registration");
            } else { // else get card number and customer id from response
                if (result != null && result.size() > 0) {
                    // The reply list is read with the card number at index 0 and the customer id
                    // at index 1.
                    cardNumber = result.get(0);
                    customerId = result.get(1);

                    // clear all fields after registration
                    edtFirstName.setText("");
                    edtLastname.setText("");
                    txtDob.setText("");
                    edtEmail.setText("");
                    // Resets the spinner to position 0, which validation treats as unchosen.
                    spnGender.setSelection(0);
                    // save preference for fetching barcode
                    SharedPreferences.Editor editor = preferences.edit();
                    // Saves the barcode from the login field, which both the saldo URL below and
                    // the next launch read back.
                    editor.putString("loyalty_barcode", edtBarcode.getText().toString());
                    editor.commit();

                    // create url to load in web view
                    saldoUrl = getString(R.string.loyalty_saldo_detail_url,
                            preferences.getString("loyalty_barcode", ""));

                    // display view on screen
                    relativeRegistration.setVisibility(View.GONE);
                    // Switches straight to the saldo child; the flipper itself was made visible
                    // earlier by LoyaltyTask.
                    relativeSaldo.setVisibility(View.VISIBLE);
                    webViewSaldo.loadUrl(saldoUrl);
                    viewFlipper.setDisplayedChild(2);
                    btnLogout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * @desc AsyncTask to handle response from Check Barcode On Web service
     */
    private class CheckBarcodeTask extends AsyncTask<Void, Void, ArrayList<String>> {

        private Context context;
        private ProgressDialog mProgressDialog;
        private WSLoyaltyBarcodeCheck wsLoyaltyBarcodeCheck;
        /**
         * The barcode exactly as typed; it is also shown on the registration page if the customer
         * is unknown.
         */
        private String barcodeNumber;

        /**
         * @param context activity where check barcode calls
         * @param barcodeNumber barcode number to check on web service
         */
        public CheckBarcodeTask(Context context, String barcodeNumber) {
            this.context = context;
            wsLoyaltyBarcodeCheck = new WSLoyaltyBarcodeCheck(context);
            // The service object is created here on the calling thread and used by both
            // doInBackground and onPostExecute.
            this.barcodeNumber = barcodeNumber;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (this.context != null) {
                // Same cancellable, non-dimming progress dialog as the other tasks use.
                mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // Cancelling the dialog cancels the check, and onCancelled then finishes the activity.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled barcode check closes the screen rather than returning to login.
            LoyaltyActivity.this.finish();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            // get response from service
            return wsLoyaltyBarcodeCheck.executeService(userName, code, password, barcodeNumber);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // The dialog is dismissed first, so it is gone before any error dialog or page change
            // below.
            super.onPostExecute(result);

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            // checks response code
            if (wsLoyaltyBarcodeCheck.getErrorCode() < 0 || wsLoyaltyBarcodeCheck.getErrorCode() == 101 || wsLoyaltyBarcodeCheck.getErrorCode() == 102
                    || wsLoyaltyBarcodeCheck.getErrorCode() == 103 || wsLoyaltyBarcodeCheck.getErrorCode() == 104) {
                // Negative codes and 101 to 104 give a generic message, 105 reports a wrong
                // barcode and 106 is generic again. Any other code, including 0, goes on to read
                // the result list.
                Util.errorDialog(context, "Some error in response");
            } else if (wsLoyaltyBarcodeCheck.getErrorCode() == 105) {
                Util.errorDialog(context, "Barcode incorrect");
            } else if (wsLoyaltyBarcodeCheck.getErrorCode() == 106) {
                Util.errorDialog(context, "Some error in response");
            } else {
                // get result list 
                if (result != null && result.size() > 0) {
                    // check customer id is present or not
                    cardNumber = result.get(0);
                    // customerId chooses the page. A non-empty id means an existing customer and
                    // opens the saldo page; a null or empty id opens registration.
                    customerId = result.get(1);
                    if (customerId != null && customerId.length() > 0) {

                        // save barcode into shared preference
                        SharedPreferences.Editor editor = preferences.edit();
                        // The login field's barcode is stored, so the next launch opens the saldo
                        // page directly.
                        editor.putString("loyalty_barcode", edtBarcode.getText().toString());
                        editor.commit();

                        // load url in webview
                        saldoUrl = getString(R.string.loyalty_saldo_detail_url,
                                preferences.getString("loyalty_barcode", ""));
                        webViewSaldo.loadUrl(saldoUrl);
                        // The saldo URL starts loading before the pages are switched;
                        // MyWebChromeClient hides the progress bar once it reaches 100.
                        relativeLogin.setVisibility(View.GONE);
                        relativeSaldo.setVisibility(View.VISIBLE);
                        viewFlipper.setDisplayedChild(2);
                        btnLogout.setVisibility(View.VISIBLE);
                    } else {
                        // display register view
                        relativeLogin.setVisibility(View.GONE);
                        // The registration page is shown with the checked barcode. cardNumber
                        // keeps the value from this reply for RegistrationTask.
                        relativeRegistration.setVisibility(View.VISIBLE);
                        viewFlipper.setDisplayedChild(1);
                        txtRegBarcode.setText(barcodeNumber);
                    }
                }
            }
        }
    }

    /**
     * @desc Method creates a 3 digit XOR checksum of the given input.
     * The XOR of the input characters is written as a decimal number and
     * zeros are inserted in front of it until it has at least three digits.
     */
    private String checkNumber(String sumInput) {

        String checknumber = "";
        int strLength = sumInput.length();

        // empty input gives an empty checksum
        if (strLength == 0) {
            // An empty input gives an empty checksum without padding.
            return checknumber;
        } else {
            // Lrc starts at the first character and the loop also starts at index 0, so that
            // character is XORed twice and drops out. For example, "AB" gives 65, then 65^65=0,
            // then 0^66=66, padded to "066".
            int Lrc = sumInput.charAt(0);
            for (int j = 0; j < sumInput.length(); j++) {
                Lrc = Lrc ^ sumInput.charAt(j);
            }
            // The XOR of char values fits in 16 bits, so the decimal text has at most five digits.
            checknumber = String.valueOf(Lrc);
            // add zeros into the starting if length less than 3
            while (checknumber.length() < 3) {
                // Padding only adds zeros and never cuts digits, e.g. 7 becomes "007" and 1234
                // stays "1234".
                checknumber = 0 + checknumber;
            }
        }
        return checknumber;
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // finish runs after the default back handling, so Back always ends this screen.
        super.onBackPressed();
        finish();
    }

}
