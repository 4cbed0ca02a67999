/*
 * Runs a multi-page survey screen: the form list for one survey is read from the local database,
 * each page's questions are built as input rows by answer type, and Next and Previous move through
 * the pages while writing answers back to the database. The page position lives in currentFormNo,
 * where 0 is the first form, totalFormSize is the last, and -1 is an optional index page on which
 * the user ticks which middle forms to show. Next checks required questions before moving, while
 * Previous saves answers without checking them. On the last page Submit checks the answers, an
 * optional comma-separated email list and the terms box, then either posts all stored answers to a
 * web service or, when offline, stores the built request in the database. The row builders tag
 * each row with its question model, and getFormData reads those tags and the row layouts back, so
 * both sides must agree on ids, tags and child order.
 */
package com.galtefen.crowdmessenger.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.SurveySpinnerAdapter;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.db.DBHelper;
import com.galtefen.crowdmessenger.model.SurveyModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSAddSurvey;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * onClick dispatches on view id for Submit, Next, Previous, the terms check box and the terms
 * text; only the last two are registered with setOnClickListener in this class.
 */
public class SurveyDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	/**
	 * arrayAnsList and arraySemanticAnsList are refilled by each getFormData call and hold the
	 * answers about to be written; arrayQuestionList holds the questions of the page on screen.
	 */
	private ArrayList<SurveyModel> arrayFormList, arrayQuestionList,
			arrayAnsList, arraySemanticAnsList;
	private DBHelper dbHelper;
	/**
	 * formId is the form whose questions are loaded; setFormData keeps the previous value when a
	 * form reports id 0, and every row builder stamps it into its question model.
	 */
	private int surveyId, formId;
	private TextView txtTitle,  txtEmail ,txtFormTitle,
			txtFormDescription;
	private EditText edtEmail;
	private Button btnSubmit, btnNext, btnPrevious, btnShare;
	private PlugMeInMusic plugMeInMusic;
	private CheckedTextView checkedTxtTerms;
	private TextView txtTerms;
	private LinearLayout llTerms;
	private WebView webView;
	private ProgressBar progressBar;
	private LinearLayout layoutAnswerMain, layoutHeaderParent;
	private ScrollView scrollView;
	/**
	 * currentFormNo indexes arrayFormList, with -1 meaning the index page; totalFormSize is the
	 * index of the last page in the list currently loaded, so 4 forms give 3 and an empty list
	 * gives -1.
	 */
	private int currentFormNo = 0, totalFormSize;
	/**
	 * Set from the is_index_display extra; only the exact strings On and Off change it.
	 */
	private boolean isIndexVisible = false;
	/**
	 * Each field holds the most recently inflated row of its kind; the builders return that same
	 * view, so earlier rows stay reachable only through layoutAnswerMain and arrayQustionViewList.
	 */
	private View viewEditText, viewEditTextMultiLine, viewCheckbox,
			viewRadio, viewSpinner, viewDate, viewSemantic, viewIndexForm;
	/**
	 * Question rows of the current page in question order; getFormData walks this list, so it must
	 * be cleared whenever layoutAnswerMain is emptied, as NextTask and PreviousTask do.
	 */
	private ArrayList<View> arrayQustionViewList;
	/**
	 * lastFormCompulsory is compared with the exact string Yes; when it matches, the last form is
	 * always marked for display and is left out of the index page list.
	 */
	private String indexTitle = "", indexDesciption = "", termsConditions = "",
			lastFormCompulsory = "";
	/**
	 * Index of the last form in the list first loaded; it stays fixed while totalFormSize follows
	 * reloads, and the index page thresholds compare against it.
	 */
	private int finalFormsize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initializeComponents looks up its views.
		setContentView(R.layout.surveydetail_activity);
		initializeComponents();
		// Loading starts only after surveyId and the views are set, since the task hands its
		// result straight to setFormData.
		getSurveyFormUpdates();
	}

	private void initializeComponents() {
		// context is this activity; dialogs and tasks use it, so it must be set before any of them
		// run.
		context = this;
		btnShare = (Button) findViewById(R.id.share_menu_icons_ref);
		btnShare.setVisibility(View.GONE);
		txtTitle = (TextView) findViewById(R.id.header_txtTitle);
		txtFormTitle = (TextView) findViewById(R.id.surveydetail_activity_txtView_title);
		txtFormDescription = (TextView) findViewById(R.id.surveydetail_activity_txtView_description);
		txtEmail = (TextView) findViewById(R.id.surveydetail_activity_txtView_email);
		edtEmail = (EditText) findViewById(R.id.surveydetail_activity_et_email);
		btnSubmit = (Button) findViewById(R.id.surveydetail_activity_btn_submit);
		btnNext = (Button) findViewById(R.id.surveydetail_activity_btn_next);
		btnPrevious = (Button) findViewById(R.id.surveydetail_activity_btn_previous);
		checkedTxtTerms = (CheckedTextView) findViewById(R.id.surveydetail_activity_checkBox_terms);
		checkedTxtTerms.setOnClickListener(this);
		txtTerms = (TextView) findViewById(R.id.surveydetail_activity_txt_terms_and_conditions);
		txtTerms.setOnClickListener(this);
		llTerms = (LinearLayout) findViewById(R.id.surveydetail_activity_ll_terms_and_conditions);
		layoutHeaderParent = (LinearLayout) findViewById(R.id.surveydetail_activity_ll_header_parent);
		scrollView = (ScrollView) findViewById(R.id.surveydetail_activity_scrollView);
		layoutAnswerMain = (LinearLayout) findViewById(R.id.surveydetail_activity_ll_main_form_parent);
		layoutAnswerMain.setAnimation(AnimationUtils.loadAnimation(context,
				R.anim.fade_in));
		// The application object is cast to PlugMeInMusic to reach the shared DBHelper; every
		// database call on this screen goes through that helper.
		plugMeInMusic = ((PlugMeInMusic) getApplication());
		dbHelper = plugMeInMusic.getDbHelper();
		arrayFormList = new ArrayList<SurveyModel>();
		arrayQuestionList = new ArrayList<SurveyModel>();
		arrayAnsList = new ArrayList<SurveyModel>();
		arrayQustionViewList = new ArrayList<View>();
		arraySemanticAnsList = new ArrayList<SurveyModel>();
		// Without extras, surveyId stays 0 and the index, terms and compulsory strings keep their
		// empty defaults.
		if (this.getIntent().getExtras() != null) {
			// Any exception, such as a missing is_index_display extra, is caught here and leaves
			// the fields read after the failing call at their earlier values.
			try {
				surveyId = this.getIntent().getIntExtra("survey_id", 0);
				indexTitle = this.getIntent().getStringExtra("index_title");
				indexDesciption = this.getIntent().getStringExtra(
						"index_desciption");
				termsConditions = this.getIntent().getStringExtra("terms");
				lastFormCompulsory = this.getIntent().getStringExtra(
						"last_form_compulsory");
				// A title equal to the literal text null is treated as absent, a convention the
				// whole screen applies to stored strings.
				if (this.getIntent().getStringExtra("survey_title") != null
						&& !this.getIntent().getStringExtra("survey_title")
								.equals("null")) {
					txtTitle.setText(this.getIntent().getStringExtra(
							"survey_title"));
				}
				// Values other than On and Off leave isIndexVisible false.
				if (this.getIntent().getStringExtra("is_index_display")
						.equals("On")) {
					isIndexVisible = true;
				} else if (this.getIntent().getStringExtra("is_index_display")
						.equals("Off")) {
					isIndexVisible = false;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * The first page is drawn only when this task finishes.
	 */
	private void getSurveyFormUpdates() {
		new SurveyFormTask(this).execute();
	}

	/**
	 * Reads the survey's forms off the UI thread under a cancelable progress dialog, then shows
	 * page 0.
	 */
	private class SurveyFormTask extends
			AsyncTask<Void, Void, ArrayList<SurveyModel>> {

		private ProgressDialog mProgressDialog;
		private Context context;

		public SurveyFormTask(Activity context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context != null) {
				// Passing cancelable true lets the back key cancel the dialog, which the listener
				// below turns into cancelling the task.
				mProgressDialog = ProgressDialog.show(context, "",
						context.getString(R.string.loading), true, true);
				// Dimming behind the loading dialog is switched off.
				mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			mProgressDialog.setOnCancelListener(new DialogInterface
					.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					SurveyFormTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled load leaves nothing to show, so the activity is closed.
			finish();
		}

		@Override
		protected ArrayList<SurveyModel> doInBackground(Void... paramArrayOfParams) {
			// The result goes straight into the arrayFormList field rather than being returned,
			// and onPostExecute reads that field.
			arrayFormList = dbHelper.getSurveyFormData(surveyId);
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<SurveyModel> result) {
			super.onPostExecute(result);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// For 3 forms this gives totalFormSize 2; finalFormsize keeps that value from the
			// original list for the index page tests even after later reloads change
			// totalFormSize.
			totalFormSize = arrayFormList.size() - 1;
			finalFormsize = totalFormSize;
			// currentFormNo is still 0 here, so the first form is shown.
			setFormData(currentFormNo);
		}
	}

	/**
	 * Shows one form page: fills the header from the form entry at formNo, builds one row per
	 * question by answer type, and sets which navigation and submit controls appear. Callers clear
	 * layoutAnswerMain and arrayQustionViewList first, since rows are appended. An out of range
	 * formNo, as with an empty form list, throws inside the try and leaves the page empty.
	 */
	private void setFormData(int formNo) {
		txtFormTitle.setVisibility(View.VISIBLE);
		// The index page sets a different header color, so each form page resets it here.
		layoutHeaderParent.setBackgroundColor(getResources().getColor(
				R.color.color5_page_bg));
		try {

			// A form id of 0 keeps the previous formId, so the questions loaded below then belong
			// to the earlier form.
			if (arrayFormList.get(formNo).getSurveyFormId() != 0) {
				formId = arrayFormList.get(formNo).getSurveyFormId();
			}
			if (arrayFormList.get(formNo).getSurveyFormTitle() != null
					&& !arrayFormList.get(formNo).getSurveyFormTitle()
							.equals("null")) {
				txtFormTitle.setText(arrayFormList.get(formNo)
						.getSurveyFormTitle());
			}

			if (arrayFormList.get(formNo).getSurveyFormDescription() != null
					&& !arrayFormList.get(formNo).getSurveyFormDescription()
							.equals("null")) {
				// Nothing here hides or clears the description, so a form without one keeps the
				// text and visibility left by the page before.
				txtFormDescription.setVisibility(View.VISIBLE);
				txtFormDescription.setText(arrayFormList.get(formNo)
						.getSurveyFormDescription());
			}
			// Questions come from the database for formId, not from the form entry itself.
			arrayQuestionList = dbHelper.getSurveyQuestionData(formId);
			// Each recognized type adds one row to the screen and to arrayQustionViewList in
			// question order; a question with any other type gets no row and so no answer.
			for (int index = 0; index < arrayQuestionList.size(); index++) {

				View formView;
				// Answer types are matched against string resources, so stored type values must
				// equal those resource texts exactly.
				if (arrayQuestionList
						.get(index)
						.getSurveyAnswerType()
						.equals(getString(R.string.surveydetail_answer_type_text))) {
					formView = addEditTextRow(index, arrayQuestionList.get(index));
					layoutAnswerMain.addView(formView);
					arrayQustionViewList.add(formView);
				} else if (arrayQuestionList
						.get(index)
						.getSurveyAnswerType()
						.equals(getString(R.string.surveydetail_answer_type_textarea))) {
					formView = addEditTextMultiLineRow(index,
							arrayQuestionList.get(index));
					layoutAnswerMain.addView(formView);
					arrayQustionViewList.add(formView);

				} else if (arrayQuestionList
						.get(index)
						.getSurveyAnswerType()
						.equals(getString(R.string.surveydetail_answer_type_radio))) {
					formView = addRadioButtonRow(index,
							arrayQuestionList.get(index));
					layoutAnswerMain.addView(formView);
					arrayQustionViewList.add(formView);

				} else if (arrayQuestionList
						.get(index)
						.getSurveyAnswerType()
						.equals(getString(R.string.surveydetail_answer_type_checkbox))) {
					formView = addCheckboxRow(index,
							arrayQuestionList.get(index));
					layoutAnswerMain.addView(formView);
					arrayQustionViewList.add(formView);

				} else if (arrayQuestionList
						.get(index)
						.getSurveyAnswerType()
						.equals(getString(R.string.surveydetail_answer_type_dropdown))) {
					formView = addSpinnerRow(index, arrayQuestionList.get(index));
					layoutAnswerMain.addView(formView);
					arrayQustionViewList.add(formView);

				} else if (arrayQuestionList
						.get(index)
						.getSurveyAnswerType()
						.equals(getString(R.string.surveydetail_answer_type_date))) {
					// The date row gets the question index as its position, which
					// DatePickerFragment later uses as a child index into layoutAnswerMain.
					formView = addDateRow(index, arrayQuestionList.get(index));
					layoutAnswerMain.addView(formView);
					arrayQustionViewList.add(formView);

				} else if (arrayQuestionList
						.get(index)
						.getSurveyAnswerType()
						.equals(getString(R.string.surveydetail_answer_type_semantic))
						|| arrayQuestionList
								.get(index)
								.getSurveyAnswerType()
								.equals(getString(R.string.surveydetail_answer_type_semantic_six))) {
					// Both semantic variants share one builder, which shows a sixth choice only
					// when the question has six semantic options.
					formView = addSemanticRow(index, arrayQuestionList.get(index));
					layoutAnswerMain.addView(formView);
					arrayQustionViewList.add(formView);
				}
			}

			// Visibility uses currentFormNo, which every caller sets equal to formNo before the
			// call. With 3 forms, page 0 shows only Next, page 1 shows Next and Previous, and page
			// 2 shows Submit, Previous, terms and email; with a single form, page 0 is also the
			// last page and shows Submit with no Previous.
			if (currentFormNo == totalFormSize) {
				btnSubmit.setVisibility(View.VISIBLE);
				// Without a network the submit button is relabelled as save, matching the offline
				// path taken in onClick.
				if (!WebService.isNetworkAvailable(context)) {
					btnSubmit.setText(getString(R.string.surveydetail_btn_save));
				}
				btnNext.setVisibility(View.GONE);
				llTerms.setVisibility(View.VISIBLE);
				edtEmail.setVisibility(View.VISIBLE);
				txtEmail.setVisibility(View.VISIBLE);
				if (totalFormSize > 0) {
					btnPrevious.setVisibility(View.VISIBLE);
				} else if (totalFormSize == 0) {
					btnPrevious.setVisibility(View.GONE);
				}
			} else if (currentFormNo < totalFormSize && currentFormNo == 0) {
				btnNext.setVisibility(View.VISIBLE);
				btnPrevious.setVisibility(View.GONE);
				btnSubmit.setVisibility(View.GONE);
				llTerms.setVisibility(View.GONE);
				edtEmail.setVisibility(View.GONE);
				txtEmail.setVisibility(View.GONE);
			} else if (currentFormNo < totalFormSize && currentFormNo > 0) {
				btnNext.setVisibility(View.VISIBLE);
				btnPrevious.setVisibility(View.VISIBLE);
				btnSubmit.setVisibility(View.GONE);
				llTerms.setVisibility(View.GONE);
				edtEmail.setVisibility(View.GONE);
				txtEmail.setVisibility(View.GONE);
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * Shows the index page: one row per optional form with a check box loaded from that form's
	 * stored display flag, and sets Next from those flags. Rows start at position 1 because form 0
	 * is the page just left; when the last form is compulsory and the index is on, the last form
	 * is left off. For 5 forms with a compulsory last form, totalIndexCount is 4 and rows cover
	 * forms 1 to 3.
	 */
	private void setIndexForm() {
		txtFormDescription.setVisibility(View.VISIBLE);
		layoutHeaderParent.setBackgroundColor(getResources().getColor(
				R.color.color7_list_bg));
		btnNext.setVisibility(View.GONE);

		if (indexTitle != null && indexTitle.length() > 0) {
			txtFormTitle.setText(indexTitle);
		}
		if (indexDesciption != null && indexDesciption.length() > 0) {
			txtFormDescription.setText(indexDesciption);
		}

		// Becomes true once any listed form is stored as displayed, and stays true for the
		// remaining rows.
		boolean isNextVisible = false;
		int totalIndexCount;
		if (isIndexVisible && lastFormCompulsory.equals("Yes")) {
			totalIndexCount = arrayFormList.size() - 1;
		} else {
			totalIndexCount = arrayFormList.size();
		}

		for (int index = 1; index < totalIndexCount; index++) {
			viewIndexForm = getLayoutInflater().inflate(
					R.layout.survey_index_form_row, null);
			if (arrayFormList.get(index).getSurveyFormTitle() != null
					&& !arrayFormList.get(index).getSurveyFormTitle()
							.equals("null")
					&& arrayFormList.get(index).getSurveyFormTitle().length() > 0) {
				TextView txtTitle = (TextView) viewIndexForm
						.findViewById(R.id.survey_index_form_row_txt_title);
				txtTitle.setText(arrayFormList.get(index).getSurveyFormTitle());
			}
			if (arrayFormList.get(index).getSurveyFormDescription() != null
					&& !arrayFormList.get(index).getSurveyFormDescription()
							.equals("null")
					&& arrayFormList.get(index).getSurveyFormDescription()
							.length() > 0) {
				TextView txtDesc = (TextView) viewIndexForm
						.findViewById(R.id.survey_index_form_row_txt_desciption);
				txtDesc.setVisibility(View.VISIBLE);
				txtDesc.setText(arrayFormList.get(index)
						.getSurveyFormDescription());
			}

			// The check box tag mirrors its state as the strings true and false; nextTask,
			// previousTask and the scan below read the tag, not isChecked.
			final CheckedTextView checkedTextView = (CheckedTextView) viewIndexForm
					.findViewById(R.id.survey_index_form_row_checkBox_index);
			// A stored flag of 1 checks the box and 0 leaves it unchecked; isSurveyDisplay may be
			// queried twice for one row.
			if (dbHelper.isSurveyDisplay(arrayFormList.get(index)
					.getSurveyFormId()) == 1) {
				checkedTextView.setTag("true");
				checkedTextView.setChecked(true);
				isNextVisible = true;
			} else if (dbHelper.isSurveyDisplay(arrayFormList.get(index)
					.getSurveyFormId()) == 0) {
				checkedTextView.setTag("false");
				checkedTextView.setChecked(false);
			}
			// Ticking a box always shows Next; clearing one hides Next only when no row is still
			// tagged true and the last form is not compulsory.
			checkedTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					boolean isShown = false;
					((CheckedTextView) view).toggle();
					if (((CheckedTextView) view).isChecked()) {
						if (!btnNext.isShown()) {
							btnNext.setVisibility(View.VISIBLE);
						}
						checkedTextView.setTag("true");
					} else if (!((CheckedTextView) view).isChecked()) {
						checkedTextView.setTag("false");

						// The scan reads the index check box in every child of layoutAnswerMain,
						// which on this page holds only index rows.
						for (int counter = 0; counter < layoutAnswerMain
								.getChildCount(); counter++) {
							CheckedTextView rowCheckedTextView = (CheckedTextView) layoutAnswerMain
									.getChildAt(counter)
									.findViewById(
											R.id.survey_index_form_row_checkBox_index);
							if (rowCheckedTextView.getTag().equals("true")) {
								isShown = true;
								break;
							} else {
								isShown = false;
							}

						}
						if (isShown) {
							btnNext.setVisibility(View.VISIBLE);
						} else if (!isShown) {
							if (!lastFormCompulsory.equals("Yes")) {
								btnNext.setVisibility(View.GONE);
							}
						}
					}

				}
			});
			// Set inside the loop, so after the last row Next reflects whether any row was stored
			// as displayed; a compulsory last form with the index on then forces it visible.
			if (isNextVisible) {
				btnNext.setVisibility(View.VISIBLE);
			} else {
				btnNext.setVisibility(View.GONE);
			}
			if (isIndexVisible && lastFormCompulsory.equals("Yes")) {
				btnNext.setVisibility(View.VISIBLE);
			}
			// The row tag carries the form id, which nextTask and previousTask parse back with
			// Integer.parseInt to write the display flag.
			viewIndexForm.setTag(arrayFormList.get(index).getSurveyFormId());
			layoutAnswerMain.addView(viewIndexForm);
			btnSubmit.setVisibility(View.GONE);
			llTerms.setVisibility(View.GONE);
			txtEmail.setVisibility(View.GONE);
			edtEmail.setVisibility(View.GONE);
			// When this runs currentFormNo is still the page just left, 0 from Next or 1 from
			// Previous; the caller sets it to -1 only afterwards.
			if (currentFormNo < totalFormSize) {
				btnPrevious.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.surveydetail_activity_btn_submit) {
			// getFormData returns true when a required question is unanswered, which blocks
			// submit; it also fills arrayAnsList and arraySemanticAnsList for the saves below.
			if (getFormData(false)) {
				Util.errorDialog(SurveyDetailActivity.this, getString(R.string.surveydetail_validation_message));
			} else {
				// Network state is read once here and picks online sending or offline saving for
				// this submit.
				boolean isNetwork = WebService.isNetworkAvailable((SurveyDetailActivity.this));

				String emailId = edtEmail.getText().toString().trim();
				// An empty email field skips address checks and goes straight to the terms check.
				if (emailId.length() > 0) {

					boolean isValid = checkEmailList(emailId);
					if (isValid) {
						if (emailId.endsWith(",")) {
							emailId = emailId.substring(0, emailId.length() - 1);
						}

						// Answers are written to the database before either task starts, because
						// both tasks read all stored answers for the survey rather than the lists
						// in memory.
						if (checkedTxtTerms.isChecked()) {
							if (arrayAnsList.size() > 0) {
								dbHelper.updateSurveyQuestionAnswer(arrayAnsList);
							}
							if (arraySemanticAnsList.size() > 0) {
								dbHelper.updateSurveyQuestionSemanticAnswer(arraySemanticAnsList);
							}
							if (isNetwork) {
								new SurveySendTask((SurveyDetailActivity.this), emailId).execute();
							} else if (!isNetwork) {
								new SurveyOfflineSaveTask((SurveyDetailActivity.this), emailId).execute();
							}
						} else {
							Util.errorDialog(SurveyDetailActivity.this, getString(R.string.surveydetail_terms_conditions_validation_message));
						}

					} else {
						Util.errorDialog(SurveyDetailActivity.this, getString(R.string.surveydetail_email_validation_message));
					}

				} else {
					if (checkedTxtTerms.isChecked()) {
						if (arrayAnsList.size() > 0) {
							dbHelper.updateSurveyQuestionAnswer(arrayAnsList);
						}
						if (arraySemanticAnsList.size() > 0) {
							dbHelper.updateSurveyQuestionSemanticAnswer(arraySemanticAnsList);
						}
						if (isNetwork) {
							// This branch runs only when the trimmed field was empty, so an empty
							// email string is passed on.
							new SurveySendTask((SurveyDetailActivity.this), edtEmail.getText()
									.toString().trim()).execute();
						} else if (!isNetwork) {
							new SurveyOfflineSaveTask((SurveyDetailActivity.this), edtEmail
									.getText().toString().trim()).execute();
						}
					} else {
						Util.errorDialog(SurveyDetailActivity.this, getString(R.string.surveydetail_terms_conditions_validation_message));
					}
				}

			}
		} else if (view.getId() == R.id.surveydetail_activity_btn_next) {
			// Page changes run as tasks so saving and checking happen under a progress dialog.
			new NextTask().execute();
		} else if (view.getId() == R.id.surveydetail_activity_btn_previous) {
			new PreviousTask().execute();
		} else if (view.getId() == R.id.surveydetail_activity_checkBox_terms) {
			((CheckedTextView) view).toggle();

		} else if (view.getId() == R.id.surveydetail_activity_txt_terms_and_conditions) {
			// Empty or missing terms show a message instead of an empty dialog.
			if (termsConditions != null && termsConditions.length() > 0) {
				openBrowserDialog(context, termsConditions, getString(R.string.surveydetail_terms_conditions_dialog_title));
			} else {
				Util.errorDialog(context, getString(R.string.surveydetail_terms_conditions_not_available));
			}
		}
	}

	/**
	 * Returns true only when the text yields at least one token and every token passes
	 * Util.validateEmail; the loop stops at the first failure. A text of only commas splits into
	 * no tokens and returns false, and a space after a comma stays part of the next token.
	 */
	private boolean checkEmailList(String emailId) {
		boolean isValid = false;
		String[] emailList = emailId.split(",");
		for (String v : emailList) {
			if (!Util.validateEmail(v)) {
				isValid = false;
				break;
			} else {
				isValid = true;
			}
		}
		return isValid;
	}

	/**
	 * Moves forward one page: in the background it stores index choices or marks the next form
	 * displayed, checks and saves the page's answers, then on success rebuilds the screen for the
	 * next page.
	 */
	private class NextTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog mProgressDialog;
		private boolean isValid = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context != null) {
				mProgressDialog = ProgressDialog.show(context, "",
						context.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			mProgressDialog.setOnCancelListener(new DialogInterface
					.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					NextTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancelling through the progress dialog closes the whole activity, not just the page
			// change.
			finish();
		}

		@Override
		protected Void doInBackground(Void... paramArrayOfParams) {

			// nextTask runs before the required check, so index choices and display flags are
			// written even when the page then fails the check and stays on screen.
			nextTask();
			// Required answers are enforced when moving forward; a missing one leaves isValid
			// false and nothing is saved.
			boolean hasError = getFormData(false);
			if (!hasError) {
				if (arrayAnsList.size() > 0) {
					dbHelper.updateSurveyQuestionAnswer(arrayAnsList);
				}
				if (arraySemanticAnsList.size() > 0) {
					dbHelper.updateSurveyQuestionSemanticAnswer(arraySemanticAnsList);
				}
				isValid = true;
			} else {
				isValid = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			if (isValid) {
				// The old page's views and lists are cleared before building the next one, since
				// setFormData and setIndexForm only append.
				layoutAnswerMain.removeAllViews();
				arrayQustionViewList.clear();
				arrayQuestionList.clear();
				// Both branches share one shape and differ only in the minimum finalFormsize for
				// the index page: 3 when the last form is compulsory, 2 otherwise. With 4 forms
				// and a compulsory last form, leaving page 0 opens the index listing forms 1 and
				// 2; with 3 forms and the same setting it goes straight to page 1.
				if (lastFormCompulsory.equals("Yes")) {
					if (currentFormNo == 0 && isIndexVisible
							&& finalFormsize >= 3) {
						setIndexForm();
						currentFormNo = -1;
					} else if (currentFormNo == -1 && isIndexVisible) {
						arrayFormList.clear();
						// After nextTask stored the choices, the list is reloaded with
						// getSurveyFormUpdateData and totalFormSize recomputed from it, so the
						// last page is found in the reloaded list; paging resumes at position 1
						// because position 0 was shown before the index.
						arrayFormList = dbHelper
								.getSurveyFormUpdateData(surveyId);
						totalFormSize = arrayFormList.size() - 1;
						currentFormNo = 1;
						setFormData(currentFormNo);
					} else {
						currentFormNo++;
						setFormData(currentFormNo);
					}

				} else {
					if (currentFormNo == 0 && isIndexVisible
							&& finalFormsize >= 2) {
						setIndexForm();
						currentFormNo = -1;
					} else if (currentFormNo == -1 && isIndexVisible) {
						arrayFormList.clear();
						arrayFormList = dbHelper
								.getSurveyFormUpdateData(surveyId);
						totalFormSize = arrayFormList.size() - 1;
						currentFormNo = 1;
						setFormData(currentFormNo);
					} else {
						currentFormNo++;
						setFormData(currentFormNo);
					}

				}
				// The scroll view is moved to its top so the new page starts at its first
				// question.
				scrollView.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.transition_form_left));
				scrollView.fullScroll(ScrollView.FOCUS_UP);
				scrollView.scrollTo(0, 0);
				// Focus is pushed away from the rebuilt answer area; see releaseFocus.
				releaseFocus(layoutAnswerMain);
			} else {
				Util.errorDialog(SurveyDetailActivity.this, getString(R.string.surveydetail_validation_message));
			}
		}
	}

	/**
	 * Writes form display flags before moving forward. On the index page each row's tag decides 1
	 * or 0 for its form id, and a compulsory last form is always set to 1. On a normal page, when
	 * the survey is too small for an index page, the following form is set to 1; with 3 forms and
	 * a compulsory last form, leaving page 0 marks form 1. Otherwise nothing is written.
	 */
	private void nextTask() {
		if (currentFormNo == -1 && isIndexVisible) {
			for (int counter = 0; counter < layoutAnswerMain.getChildCount(); counter++) {
				View view = layoutAnswerMain.getChildAt(counter);
				CheckedTextView checkedTextView = (CheckedTextView) view
						.findViewById(R.id.survey_index_form_row_checkBox_index);
				// The tag is the string true or false set by setIndexForm, not the box's checked
				// state.
				if (checkedTextView.getTag().equals("true")) {
					if (view.getTag() != null
							&& view.getTag().toString().length() > 0) {
						dbHelper.updateSurveyFormDisplay(
								Integer.parseInt(view.getTag().toString()), 1);
					}
				} else {
					if (view.getTag() != null
							&& view.getTag().toString().length() > 0) {
						dbHelper.updateSurveyFormDisplay(
								Integer.parseInt(view.getTag().toString()), 0);
					}
				}
			}
			if (lastFormCompulsory.equals("Yes")) {
				// arrayFormList is still the full list on the index page, so totalFormSize points
				// at the last form.
				dbHelper.updateSurveyFormDisplay(arrayFormList.get(
						totalFormSize).getSurveyFormId(), 1);
			}
		} else {
			if (lastFormCompulsory.equals("Yes")) {
				if (finalFormsize < 3) {
					int updateNo = currentFormNo + 1;
					dbHelper.updateSurveyFormDisplay(
							arrayFormList.get(updateNo).getSurveyFormId(), 1);
				}
			} else {
				if (finalFormsize < 2) {
					int updateNo = currentFormNo + 1;
					dbHelper.updateSurveyFormDisplay(
							arrayFormList.get(updateNo).getSurveyFormId(), 1);
				}
			}
		}
	}

	/**
	 * Moves back one page, saving the page's answers without requiring them. Unlike the other
	 * tasks it has no onCancelled override, so cancelling its dialog only skips the page change
	 * and leaves the current page.
	 */
	private class PreviousTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context != null) {
				mProgressDialog = ProgressDialog.show(context, "",
						context.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			mProgressDialog.setOnCancelListener(new DialogInterface
					.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					PreviousTask.this.cancel(true);
				}
			});
		}

		@Override
		protected Void doInBackground(Void... paramArrayOfParams) {
			previousTask();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			layoutAnswerMain.removeAllViews();
			arrayQustionViewList.clear();
			arrayQuestionList.clear();

			// From position 1 with the index on and enough forms, the full list is reloaded with
			// getSurveyFormData and the index page shown again, so every optional form is listed;
			// from the index page, position 0 follows; otherwise the position drops by one.
			if (lastFormCompulsory.equals("Yes")) {
				if (currentFormNo == 1 && isIndexVisible
						&& finalFormsize >= 3) {
					arrayFormList.clear();
					arrayFormList = dbHelper.getSurveyFormData(surveyId);
					totalFormSize = arrayFormList.size() - 1;
					setIndexForm();
					currentFormNo = -1;
				} else if (currentFormNo == -1) {
					currentFormNo = 0;
					setFormData(currentFormNo);
				} else {
					currentFormNo--;
					setFormData(currentFormNo);
				}
			} else {
				if (currentFormNo == 1 && isIndexVisible
						&& finalFormsize >= 2) {
					arrayFormList.clear();
					arrayFormList = dbHelper.getSurveyFormData(surveyId);
					totalFormSize = arrayFormList.size() - 1;
					setIndexForm();
					currentFormNo = -1;
				} else if (currentFormNo == -1) {
					currentFormNo = 0;
					setFormData(currentFormNo);
				} else {
					currentFormNo--;
					setFormData(currentFormNo);
				}

			}

			// Same top reset as in NextTask, with a different transition animation.
			scrollView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.transition_form_right));
			scrollView.fullScroll(ScrollView.FOCUS_UP);
			scrollView.scrollTo(0, 0);
			releaseFocus(layoutAnswerMain);

		}

	}

	/**
	 * Saves the current page before going back: on the index page it stores each row's display
	 * choice as nextTask does, then collects answers in lenient mode and writes them. On the index
	 * page arrayQustionViewList is empty, so getFormData adds nothing.
	 */
	private void previousTask() {
		if (currentFormNo == -1) {
			for (int counter = 0; counter < layoutAnswerMain.getChildCount(); counter++) {
				View view = layoutAnswerMain.getChildAt(counter);
				CheckedTextView checkedTextView = (CheckedTextView) view
						.findViewById(R.id.survey_index_form_row_checkBox_index);
				if (checkedTextView.getTag().equals("true")) {
					if (view.getTag() != null
							&& view.getTag().toString().length() > 0) {
						dbHelper.updateSurveyFormDisplay(
								Integer.parseInt(view.getTag().toString()), 1);
					}
				} else {
					if (view.getTag() != null
							&& view.getTag().toString().length() > 0) {
						dbHelper.updateSurveyFormDisplay(
								Integer.parseInt(view.getTag().toString()), 0);
					}
				}
			}
			if (lastFormCompulsory.equals("Yes")) {
				dbHelper.updateSurveyFormDisplay(arrayFormList.get(
						totalFormSize).getSurveyFormId(), 1);
			}

		}
		// The return value is ignored, so blank required questions do not stop going back and
		// whatever was entered is still saved.
		getFormData(true);
		if (arrayAnsList.size() > 0) {
			dbHelper.updateSurveyQuestionAnswer(arrayAnsList);
		}
		if (arraySemanticAnsList.size() > 0) {
			dbHelper.updateSurveyQuestionSemanticAnswer(arraySemanticAnsList);
		}

	}

	/**
	 * Reads every question row of the page back into answer models. Returns true when any required
	 * question is blank, fills arrayAnsList with one model per row and arraySemanticAnsList with
	 * one model per answered semantic line. Each row's tag must be the SurveyModel set by its
	 * builder. An exception stops the scan and returns the flag as it stood, with the lists
	 * holding only the rows read so far.
	 */
	private boolean getFormData(boolean isPrevious) {
		// Cleared first so each call reflects only the page on screen.
		arrayAnsList.clear();
		arraySemanticAnsList.clear();
		boolean isRequired = false;
		String answer = "", answerId = "";

		try {
			for (int index = 0; index < arrayQustionViewList.size(); index++) {
				View questionView = arrayQustionViewList.get(index);
				SurveyModel surveyModel = (SurveyModel) questionView.getTag();
				int questionId = surveyModel.getSurveyQuestionId();
				// Reset per question so a value never carries over to the next row.
				answer = "";
				answerId = "";
				SurveyModel model = new SurveyModel();
				if (surveyModel
						.getSurveyAnswerType()
						.equals(getString(R.string.surveydetail_answer_type_text))) {

					EditText edtAnswer = (EditText) questionView
							.findViewById(R.id.survey_question_row_et_answer);
					answer = edtAnswer.getText().toString().trim();
					if (surveyModel.getSurveyIsRequired() == 1
							&& (answer == null || answer.equals("null") || answer
									.length() == 0)) {
						isRequired = true;
					}

				} else if (surveyModel.getSurveyAnswerType().equals(
						getString(R.string.surveydetail_answer_type_textarea))) {
					EditText edtAnswer = (EditText) questionView
							.findViewById(R.id.survey_question_row_et_multiline_answer);
					answer = edtAnswer.getText().toString().trim();
					if (surveyModel.getSurveyIsRequired() == 1
							&& (answer == null || answer.equals("null") || answer
									.length() == 0)) {
						isRequired = true;
					}
				} else if (surveyModel.getSurveyAnswerType().equals(
						getString(R.string.surveydetail_answer_type_radio))) {

					RadioGroup radioGroup = (RadioGroup) questionView
							.findViewById(R.id.survey_question_row_rb_radioGroup);
					// -1 means no button is checked. The checked button's tag is its option label
					// and its id is the answer id set in addRadioButtonRow, so those become answer
					// and answerId.
					if (radioGroup.getCheckedRadioButtonId() != -1) {
						// The button is looked up through the whole activity by id, not inside
						// this row.
						View viewBtn = findViewById(radioGroup
								.getCheckedRadioButtonId());
						if (viewBtn.getTag().toString() != null
								&& !viewBtn.getTag().toString().equals("null")) {
							answer = viewBtn.getTag().toString();
							answerId = String.valueOf(viewBtn.getId());
						}
					} else if (radioGroup.getCheckedRadioButtonId() == -1) {
						if (surveyModel.getSurveyIsRequired() == 1) {
							isRequired = true;
						}
					}

				} else if (surveyModel.getSurveyAnswerType().equals(
						getString(R.string.surveydetail_answer_type_checkbox))) {

					LinearLayout layoutCbParent = (LinearLayout) questionView
							.findViewById(R.id.survey_question_row_cb_ll_answer);
					// Each option line holds the check box as child 0 and its label as child 1,
					// the order this loop depends on. Checked options are joined with commas in
					// screen order: ticking Red with id 4 and Blue with id 7 gives answer Red,Blue
					// and answerId 4,7.
					for (int counter = 0; counter < layoutCbParent
							.getChildCount(); counter++) {
						LinearLayout layout = (LinearLayout) layoutCbParent
								.getChildAt(counter);
						CheckedTextView viewCb = (CheckedTextView) layout
								.getChildAt(0);
						TextView textView = (TextView) layout.getChildAt(1);
						if (viewCb.isChecked()) {
							if (answer.length() == 0) {
								answer = textView.getText().toString();
								answerId = layout.getTag().toString();
							} else if (answer.length() > 0) {
								answer = answer + ","
										+ textView.getText().toString();
								answerId = answerId + ","
										+ layout.getTag().toString();
							}
						}
					}
					if (surveyModel.getSurveyIsRequired() == 1
							&& (answer == null || answer.equals("null") || answer
									.length() == 0)) {
						isRequired = true;
					}
				} else if (surveyModel.getSurveyAnswerType().equals(
						getString(R.string.surveydetail_answer_type_dropdown))) {
					Spinner spinner = (Spinner) questionView
							.findViewById(R.id.survey_question_row_spinner_answer);
					// Position 0 is the prompt entry added by addSpinnerRow, so it counts as no
					// answer; the answer id is read from the tag of the selected item's text view.
					if (spinner.getSelectedItemPosition() != 0) {
						View view = spinner.getSelectedView();
						TextView textView = (TextView) view.findViewById(R.id.spinner_item_text);
						answer = textView.getText().toString();
						answerId = view.findViewById(R.id.spinner_item_text)
								.getTag().toString();
					}
					if (surveyModel.getSurveyIsRequired() == 1
							&& (answer == null || answer.equals("null") || answer
									.length() == 0)) {
						isRequired = true;
					}
				} else if (surveyModel.getSurveyAnswerType().equals(
						getString(R.string.surveydetail_answer_type_date))) {

					TextView edtDate = (TextView) questionView
							.findViewById(R.id.survey_question_row_date_txt_answer_date);
					// The date is the text shown in the row, formatted by DatePickerFragment or
					// restored from a saved answer.
					answer = edtDate.getText().toString().trim();
					if (surveyModel.getSurveyIsRequired() == 1
							&& (answer == null || answer.equals("null") || answer
									.length() == 0)) {
						isRequired = true;
					}
				} else if (surveyModel
						.getSurveyAnswerType()
						.equals(getString(R.string.surveydetail_answer_type_semantic))
						|| surveyModel
								.getSurveyAnswerType()
								.equals(getString(R.string.surveydetail_answer_type_semantic_six))) {

					// Each child is one semantic line, a RelativeLayout tagged with its answer id
					// whose child 1 is the radio group. A checked button's tag is a semantic id,
					// stored in a separate model with the answer id and question id. For a
					// required question, any blank line sets the flag even when other lines are
					// answered.
					LinearLayout layoutSemanticParent = (LinearLayout) questionView.findViewById(R.id.survey_question_row_semantic_ll_answer);
					for (int counter = 0; counter < layoutSemanticParent
							.getChildCount(); counter++) {

						RelativeLayout ansRelative = (RelativeLayout) layoutSemanticParent
								.getChildAt(counter);
						RadioGroup radioGroup = (RadioGroup) ansRelative
								.getChildAt(1);
						if (radioGroup.getCheckedRadioButtonId() != -1) {
							View viewBtn = radioGroup
									.findViewById(radioGroup
											.getCheckedRadioButtonId());
							if (viewBtn.getTag() != null
									&& viewBtn.getTag().toString() != null
									&& !viewBtn.getTag().toString()
											.equals("null")) {
								// answer ends up as the semantic id of the last answered line, and
								// that value also goes into the general model built below.
								answer = viewBtn.getTag().toString();
								SurveyModel semanticModel = new SurveyModel();
								if (ansRelative.getTag().toString() != null
										&& !ansRelative.getTag().toString()
												.equals("null")
										&& ansRelative.getTag().toString().length() > 0) {
									semanticModel
											.setSurveyAnswerId(Integer
													.parseInt(ansRelative
															.getTag()
															.toString()));
									semanticModel
											.setSurveyQuestionId(questionId);
									semanticModel.setSurveySemanticId(Integer.parseInt(viewBtn.getTag().toString()));
									arraySemanticAnsList.add(semanticModel);
								}

							}
						} else if (radioGroup.getCheckedRadioButtonId() == -1) {
							if (surveyModel.getSurveyIsRequired() == 1) {
								isRequired = true;
							}
						}
					}
				}
				// Every row whose answer is not the text null gets a model, blank ones included,
				// with the response count one above the stored count. The two branches differ only
				// in the answer id: moving forward sets it only when non-empty, going back also
				// sets an empty one.
				if (answer != null && !answer.equals("null")) {
					if (answer.length() >= 0 && !isPrevious) {
						model.setSurveyQuestionId(questionId);
						model.setUserAnswer(answer);
						model.setSurveyId(surveyModel.getSurveyId());
						model.setSurveyFormId(surveyModel.getSurveyFormId());
						model.setSurveyResponseCount(surveyModel
								.getSurveyResponseCount() + 1);
						model.setSurveyAnswerType(surveyModel.getSurveyAnswerType());
						if (answerId != null && !answerId.equals("null")
								&& answerId.length() > 0) {
							model.setUserAnswerId(answerId);
						}
						arrayAnsList.add(model);
					} else if (answer.length() >= 0 && isPrevious) {
						model.setSurveyQuestionId(questionId);
						model.setUserAnswer(answer);
						model.setSurveyId(surveyModel.getSurveyId());
						model.setSurveyFormId(surveyModel.getSurveyFormId());
						model.setSurveyResponseCount(surveyModel.getSurveyResponseCount() + 1);
						model.setSurveyAnswerType(surveyModel.getSurveyAnswerType());
						if (answerId != null && !answerId.equals("null") && answerId.length() >= 0) {
							model.setUserAnswerId(answerId);
						}
						arrayAnsList.add(model);
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return isRequired;
	}

	/**
	 * Builds a single-line text row. The question model is stamped with the current formId and
	 * surveyId and set as the row tag, which is how getFormData later knows the question; a saved
	 * answer is put back into the field. pos is not used here.
	 */
	private View addEditTextRow(int pos, SurveyModel surveyModel) {
		viewEditText = getLayoutInflater().inflate(
				R.layout.survey_question_row_et, null);
		surveyModel.setSurveyFormId(formId);
		surveyModel.setSurveyId(surveyId);
		viewEditText.setTag(surveyModel);
		if (surveyModel.getUserAnswer() != null
				&& !surveyModel.getUserAnswer().equals("null")
				&& surveyModel.getUserAnswer().length() > 0) {
			EditText edtAnswer = (EditText) viewEditText
					.findViewById(R.id.survey_question_row_et_answer);
			edtAnswer.setText(surveyModel.getUserAnswer());
		}

		if (surveyModel.getSurveyQuestionTitle() != null
				&& !surveyModel.getSurveyQuestionTitle().equals("null")
				&& surveyModel.getSurveyQuestionTitle().length() > 0) {
			TextView txtQueTitle = (TextView) viewEditText
					.findViewById(R.id.survey_question_row_et_txt_title);
			// The title goes through a formatted string resource that takes the question title as
			// its argument.
			txtQueTitle.setText(getString(R.string.surveydetail_question_label, surveyModel.getSurveyQuestionTitle()));
		}

		if (surveyModel.getSurveyQuestionNoteText() != null
				&& !surveyModel.getSurveyQuestionNoteText().equals("null")
				&& surveyModel.getSurveyQuestionNoteText().length() > 0) {
			TextView txtQueNoteText = (TextView) viewEditText
					.findViewById(R.id.survey_question_row_et_txt_desciption);

			txtQueNoteText.setVisibility(View.VISIBLE);
			txtQueNoteText.setText(surveyModel.getSurveyQuestionNoteText());
		}

		// Only the values 1 and 0 change the required marker; other values leave the layout's
		// default.
		if (surveyModel.getSurveyIsRequired() == 1) {
			TextView txtIsRequired = (TextView) viewEditText
					.findViewById(R.id.survey_question_row_et_txt_required);
			txtIsRequired.setVisibility(View.VISIBLE);
		} else if (surveyModel.getSurveyIsRequired() == 0) {
			TextView txtIsRequired = (TextView) viewEditText
					.findViewById(R.id.survey_question_row_et_txt_required);
			txtIsRequired.setVisibility(View.GONE);
		}
		return viewEditText;
	}

	/**
	 * Same steps as addEditTextRow, using the multi-line layout and its own view ids.
	 */
	private View addEditTextMultiLineRow(int pos, SurveyModel surveyModel) {
		viewEditTextMultiLine = getLayoutInflater().inflate(
				R.layout.survey_question_row_et_multiline, null);
		surveyModel.setSurveyFormId(formId);
		surveyModel.setSurveyId(surveyId);
		viewEditTextMultiLine.setTag(surveyModel);
		if (surveyModel.getUserAnswer() != null
				&& !surveyModel.getUserAnswer().equals("null")
				&& surveyModel.getUserAnswer().length() > 0) {
			EditText edtAnswer = (EditText) viewEditTextMultiLine
					.findViewById(R.id.survey_question_row_et_multiline_answer);
			edtAnswer.setText(surveyModel.getUserAnswer());
		}
		if (surveyModel.getSurveyQuestionTitle() != null
				&& !surveyModel.getSurveyQuestionTitle().equals("null")
				&& surveyModel.getSurveyQuestionTitle().length() > 0) {
			TextView txtQueTitle = (TextView) viewEditTextMultiLine
					.findViewById(R.id.survey_question_row_et_multiline_txt_title);
			txtQueTitle.setText(getString(R.string.surveydetail_question_label, surveyModel.getSurveyQuestionTitle()));
		}

		if (surveyModel.getSurveyQuestionNoteText() != null
				&& !surveyModel.getSurveyQuestionNoteText().equals("null")
				&& surveyModel.getSurveyQuestionNoteText().length() > 0) {
			TextView txtQueNoteText = (TextView) viewEditTextMultiLine
					.findViewById(R.id.survey_question_row_et_multiline_txt_desciption);

			txtQueNoteText.setVisibility(View.VISIBLE);
			txtQueNoteText.setText(surveyModel.getSurveyQuestionNoteText());
		}

		if (surveyModel.getSurveyIsRequired() == 1) {
			TextView txtIsRequired = (TextView) viewEditTextMultiLine
					.findViewById(R.id.survey_question_row_et_multiline_txt_required);
			txtIsRequired.setVisibility(View.VISIBLE);
		} else if (surveyModel.getSurveyIsRequired() == 0) {
			TextView txtIsRequired = (TextView) viewEditTextMultiLine
					.findViewById(R.id.survey_question_row_et_multiline_txt_required);
			txtIsRequired.setVisibility(View.GONE);
		}
		return viewEditTextMultiLine;
	}

	/**
	 * Builds a radio question with one button per option from the database; options whose label is
	 * null, the text null or empty get no button.
	 */
	private View addRadioButtonRow(int pos, SurveyModel surveyModel) {
		viewRadio = getLayoutInflater().inflate(
				R.layout.survey_question_row_rb, null);
		surveyModel.setSurveyFormId(formId);
		surveyModel.setSurveyId(surveyId);
		viewRadio.setTag(surveyModel);
		ArrayList<SurveyModel> answerList = dbHelper
				.getSurveyAnswerOptionData(surveyModel.getSurveyQuestionId());

		RadioGroup radioGroup = (RadioGroup) viewRadio
				.findViewById(R.id.survey_question_row_rb_radioGroup);

		for (int counter = 0; counter < answerList.size(); counter++) {
			if (answerList.get(counter).getSurveyAnswerLabel() != null
					&& !answerList.get(counter).getSurveyAnswerLabel()
							.equals("null")
					&& answerList.get(counter).getSurveyAnswerLabel().length() > 0) {
				RadioButton radioButton = (RadioButton) getLayoutInflater()
						.inflate(R.layout.survey_answer_row_rb, null);
				// setPadding and setHeight take raw pixels, not density-independent units.
				radioButton.setPadding(45, 0, 0, 0);
				radioButton.setText(answerList.get(counter)
						.getSurveyAnswerLabel());
				// The option's answer id becomes the button's view id, which the group uses to
				// track the checked button and getFormData reads back as answerId.
				radioButton.setId(answerList.get(counter).getSurveyAnswerId());
				radioButton.setTag(answerList.get(counter)
						.getSurveyAnswerLabel());
				radioButton.setHeight(55);
				radioGroup.addView(radioButton);
				// The saved answer is the option label, so a saved label matching an option
				// re-checks that button.
				if (answerList.get(counter).getSurveyAnswerLabel()
						.equals(surveyModel.getUserAnswer())) {
					radioButton.setChecked(true);
				}
			}
		}
		if (surveyModel.getSurveyQuestionTitle() != null
				&& !surveyModel.getSurveyQuestionTitle().equals("null")
				&& surveyModel.getSurveyQuestionTitle().length() > 0) {
			TextView txtQueTitle = (TextView) viewRadio
					.findViewById(R.id.survey_question_row_rb_txt_title);
			txtQueTitle.setText(getString(R.string.surveydetail_question_label, surveyModel.getSurveyQuestionTitle()));
		}

		if (surveyModel.getSurveyQuestionNoteText() != null
				&& !surveyModel.getSurveyQuestionNoteText().equals("null")
				&& surveyModel.getSurveyQuestionNoteText().length() > 0) {
			TextView txtQueNoteText = (TextView) viewRadio
					.findViewById(R.id.survey_question_row_rb_txt_desciption);
			txtQueNoteText.setVisibility(View.VISIBLE);
			txtQueNoteText.setText(surveyModel.getSurveyQuestionNoteText());
		}

		if (surveyModel.getSurveyIsRequired() == 1) {
			TextView txtIsRequired = (TextView) viewRadio
					.findViewById(R.id.survey_question_row_rb_txt_required);
			txtIsRequired.setVisibility(View.VISIBLE);
		} else if (surveyModel.getSurveyIsRequired() == 0) {
			TextView txtIsRequired = (TextView) viewRadio
					.findViewById(R.id.survey_question_row_rb_txt_required);
			txtIsRequired.setVisibility(View.GONE);
		}
		return viewRadio;
	}

	/**
	 * Builds a dropdown question. A prompt model is put at position 0 ahead of the database
	 * options, shifting every option up by one; getFormData treats position 0 as unanswered.
	 */
	private View addSpinnerRow(int pos, SurveyModel surveyModel) {
		viewSpinner = getLayoutInflater().inflate(
				R.layout.survey_question_row_spinner, null);
		surveyModel.setSurveyFormId(formId);
		surveyModel.setSurveyId(surveyId);
		viewSpinner.setTag(surveyModel);

		ArrayList<SurveyModel> answerList = new ArrayList<SurveyModel>();
		SurveyModel model = new SurveyModel();
		model.setSurveyAnswerLabel(getString(R.string.surveydetail_spinner_label));
		answerList.add(model);
		answerList.addAll(dbHelper.getSurveyAnswerOptionData(surveyModel
				.getSurveyQuestionId()));

		Spinner spinner = (Spinner) viewSpinner
				.findViewById(R.id.survey_question_row_spinner_answer);
		SurveySpinnerAdapter spinnerAdapter = new SurveySpinnerAdapter(context,
				answerList);
		spinner.setAdapter(spinnerAdapter);

		if (surveyModel.getUserAnswer() != null
				&& !surveyModel.getUserAnswer().equals("null")
				&& surveyModel.getUserAnswer().length() > 0) {
			// The saved answer is matched by label; a match on the prompt at 0 is ignored, and
			// with duplicate labels the last match wins.
			for (int counter = 0; counter < answerList.size(); counter++) {
				if (answerList.get(counter).getSurveyAnswerLabel().toString()
						.equals(surveyModel.getUserAnswer())) {
					if (counter != 0) {
						spinner.setSelection(counter);
					}
				}
			}
		}

		if (surveyModel.getSurveyQuestionTitle() != null
				&& !surveyModel.getSurveyQuestionTitle().equals("null")
				&& surveyModel.getSurveyQuestionTitle().length() > 0) {
			TextView txtQueTitle = (TextView) viewSpinner
					.findViewById(R.id.survey_question_row_spinner_txt_title);
			txtQueTitle.setText(getString(R.string.surveydetail_question_label, surveyModel.getSurveyQuestionTitle()));
		}

		if (surveyModel.getSurveyQuestionNoteText() != null
				&& !surveyModel.getSurveyQuestionNoteText().equals("null")
				&& surveyModel.getSurveyQuestionNoteText().length() > 0) {
			TextView txtQueNoteText = (TextView) viewSpinner
					.findViewById(R.id.survey_question_row_spinner_txt_desciption);
			txtQueNoteText.setVisibility(View.VISIBLE);
			txtQueNoteText.setText(surveyModel.getSurveyQuestionNoteText());
		}

		if (surveyModel.getSurveyIsRequired() == 1) {
			TextView txtIsRequired = (TextView) viewSpinner
					.findViewById(R.id.survey_question_row_spinner_txt_required);
			txtIsRequired.setVisibility(View.VISIBLE);
		} else if (surveyModel.getSurveyIsRequired() == 0) {
			TextView txtIsRequired = (TextView) viewSpinner
					.findViewById(R.id.survey_question_row_spinner_txt_required);
			txtIsRequired.setVisibility(View.GONE);
		}
		return viewSpinner;
	}

	/**
	 * Builds a multiple choice question with one check box line per option that has a usable
	 * label.
	 */
	private View addCheckboxRow(int pos, SurveyModel surveyModel) {
		viewCheckbox = getLayoutInflater().inflate(
				R.layout.survey_question_row_cb, null);
		surveyModel.setSurveyFormId(formId);
		surveyModel.setSurveyId(surveyId);
		viewCheckbox.setTag(surveyModel);
		ArrayList<SurveyModel> answerList = dbHelper
				.getSurveyAnswerOptionData(surveyModel.getSurveyQuestionId());
		LinearLayout layoutCbParent = (LinearLayout) viewCheckbox
				.findViewById(R.id.survey_question_row_cb_ll_answer);
		for (int counter = 0; counter < answerList.size(); counter++) {
			if (answerList.get(counter).getSurveyAnswerLabel() != null
					&& !answerList.get(counter).getSurveyAnswerLabel()
							.equals("null")
					&& answerList.get(counter).getSurveyAnswerLabel().length() > 0) {
				final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.survey_answer_row_checkbox, null);
				final CheckedTextView checkedTextView = (CheckedTextView) layout.findViewById(R.id.survey_answer_row_checkBox);
				// The check box and its label both take the answer id as view id, and the line
				// layout is tagged with it for getFormData.
				checkedTextView.setId(answerList.get(counter)
						.getSurveyAnswerId());
				checkedTextView.setTag(answerList.get(counter)
						.getSurveyAnswerLabel());
				TextView textView = (TextView) layout.findViewById(R.id.survey_answer_row_cb_txt_title);
				textView.setText(answerList.get(counter)
						.getSurveyAnswerLabel());
				textView.setId(answerList.get(counter).getSurveyAnswerId());
				// CheckedTextView does not toggle itself on click, so each box toggles in its own
				// listener.
				checkedTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						((CheckedTextView) view).toggle();
					}
				});
				layout.setTag(answerList.get(counter).getSurveyAnswerId());
				layoutCbParent.addView(layout);

				if (surveyModel.getUserAnswer() != null
						&& !surveyModel.getUserAnswer().equals("null")
						&& surveyModel.getUserAnswer().length() > 0) {
					// The saved answer is the comma-joined label list written by getFormData, so a
					// saved Red,Blue re-checks both options.
					String[] answer = surveyModel.getUserAnswer().split(",");
					if (answer.length == 1) {
						if (answerList.get(counter).getSurveyAnswerLabel()
								.equals(surveyModel.getUserAnswer())) {
							checkedTextView.setChecked(true);
						}
					} else {
						for (int counter1 = 0; counter1 < answer.length; counter1++) {
							if (answerList.get(counter).getSurveyAnswerLabel()
									.equals(answer[counter1])) {
								checkedTextView.setChecked(true);
							}
						}
					}
				}
			}
		}

		if (surveyModel.getSurveyQuestionTitle() != null
				&& !surveyModel.getSurveyQuestionTitle().equals("null")
				&& surveyModel.getSurveyQuestionTitle().length() > 0) {
			TextView txtQueTitle = (TextView) viewCheckbox
					.findViewById(R.id.survey_question_row_cb_txt_title);
			txtQueTitle.setText(getString(R.string.surveydetail_question_label, surveyModel.getSurveyQuestionTitle()));
		}

		if (surveyModel.getSurveyQuestionNoteText() != null
				&& !surveyModel.getSurveyQuestionNoteText().equals("null")
				&& surveyModel.getSurveyQuestionNoteText().length() > 0) {
			TextView txtQueNoteText = (TextView) viewCheckbox
					.findViewById(R.id.survey_question_row_cb_txt_desciption);
			txtQueNoteText.setVisibility(View.VISIBLE);
			txtQueNoteText.setText(surveyModel.getSurveyQuestionNoteText());
		}

		if (surveyModel.getSurveyIsRequired() == 1) {
			TextView txtIsRequired = (TextView) viewCheckbox
					.findViewById(R.id.survey_question_row_cb_txt_required);
			txtIsRequired.setVisibility(View.VISIBLE);
		} else if (surveyModel.getSurveyIsRequired() == 0) {
			TextView txtIsRequired = (TextView) viewCheckbox
					.findViewById(R.id.survey_question_row_cb_txt_required);
			txtIsRequired.setVisibility(View.GONE);
		}
		return viewCheckbox;
	}

	/**
	 * Builds a date question; the date text view is tagged with pos, the question index, for
	 * showDatePickerDialog.
	 */
	private View addDateRow(int pos, SurveyModel surveyModel) {
		viewDate = getLayoutInflater().inflate(
				R.layout.survey_question_row_date, null);
		surveyModel.setSurveyFormId(formId);
		surveyModel.setSurveyId(surveyId);
		viewDate.setTag(surveyModel);
		TextView edtDate = (TextView) viewDate
				.findViewById(R.id.survey_question_row_date_txt_answer_date);
		edtDate.setTag(pos);
		if (surveyModel.getUserAnswer() != null
				&& !surveyModel.getUserAnswer().equals("null")
				&& surveyModel.getUserAnswer().length() > 0) {
			edtDate.setText(surveyModel.getUserAnswer());
		}
		if (surveyModel.getSurveyQuestionTitle() != null
				&& !surveyModel.getSurveyQuestionTitle().equals("null")
				&& surveyModel.getSurveyQuestionTitle().length() > 0) {
			TextView txtQueTitle = (TextView) viewDate
					.findViewById(R.id.survey_question_row_date_txt_title);
			txtQueTitle.setText(getString(R.string.surveydetail_question_label, surveyModel.getSurveyQuestionTitle()));
		}

		// Unlike the other builders, this check trims the note before comparing it with the text
		// null.
		if (surveyModel.getSurveyQuestionNoteText() != null
				&& !surveyModel.getSurveyQuestionNoteText().trim().equals("null")
				&& surveyModel.getSurveyQuestionNoteText().length() > 0) {
			TextView txtQueNoteText = (TextView) viewDate
					.findViewById(R.id.survey_question_row_date_txt_desciption);
			txtQueNoteText.setVisibility(View.VISIBLE);
			txtQueNoteText.setText(surveyModel.getSurveyQuestionNoteText());
		}

		if (surveyModel.getSurveyIsRequired() == 1) {
			TextView txtIsRequired = (TextView) viewDate
					.findViewById(R.id.survey_question_row_date_txt_required);
			txtIsRequired.setVisibility(View.VISIBLE);
		} else if (surveyModel.getSurveyIsRequired() == 0) {
			TextView txtIsRequired = (TextView) viewDate
					.findViewById(R.id.survey_question_row_date_txt_required);
			txtIsRequired.setVisibility(View.GONE);
		}
		return viewDate;
	}


	/**
	 * Builds a semantic scale question: one line per answer option, each with the same five or six
	 * radio choices taken from the question's semantic options, pre-checking the choice stored for
	 * that line.
	 */
	private View addSemanticRow(int pos, SurveyModel surveyModel) {
		viewSemantic = getLayoutInflater().inflate(
				R.layout.survey_question_row_semantic, null);
		surveyModel.setSurveyFormId(formId);
		surveyModel.setSurveyId(surveyId);
		viewSemantic.setTag(surveyModel);
		ArrayList<SurveyModel> answerList = dbHelper
				.getSurveyAnswerOptionData(surveyModel.getSurveyQuestionId());
		LinearLayout layoutSemanticParent = (LinearLayout) viewSemantic
				.findViewById(R.id.survey_question_row_semantic_ll_answer);
		for (int counter = 0; counter < answerList.size(); counter++) {
			View viewSemanticAns = getLayoutInflater().inflate(
					R.layout.survey_answer_row_rb_semantic, null);
			// The line is tagged with its answer id, which getFormData parses as an integer.
			viewSemanticAns.setTag(answerList.get(counter).getSurveyAnswerId());
			// The stored semantic choice for this option; 0 means none.
			int ansSemanticId = dbHelper.getSurveySemanticId(answerList.get(
					counter).getSurveyAnswerId());
			if (answerList.get(counter).getSurveyAnswerLabel() != null
					&& !answerList.get(counter).getSurveyAnswerLabel()
							.equals("null")
					&& answerList.get(counter).getSurveyAnswerLabel().length() > 0) {
				TextView txtAnswerHeader = (TextView) viewSemanticAns
						.findViewById(R.id.survey_answer_row_rb_semantic_txt_title);
				txtAnswerHeader.setText(answerList.get(counter)
						.getSurveyAnswerLabel());
				txtAnswerHeader.setTag(answerList.get(counter)
						.getSurveyAnswerId());

				// The semantic options belong to the question, so every line gets the same labels
				// and ids; the list is fetched again for each line.
				ArrayList<SurveyModel> semanticList = dbHelper
						.getSurveySemanticOptionData(surveyModel
								.getSurveyQuestionId());
				// Buttons 1 to 5 are filled from list positions 0 to 4 when the list is not empty;
				// each button's tag is the semantic id that getFormData reads.
				if (semanticList.size() > 0) {
					if (semanticList.get(0).getSurveySemanticLabel() != null
							&& !semanticList.get(0).getSurveySemanticLabel()
									.equals("null")
							&& semanticList.get(0).getSurveySemanticLabel()
									.length() > 0) {
						RadioButton rbSemantic1 = (RadioButton) viewSemanticAns
								.findViewById(R.id.survey_answer_row_rb_semantic_rg_rb1);
						rbSemantic1.setText(semanticList.get(0)
								.getSurveySemanticLabel());
						rbSemantic1.setPadding(45, 0, 0, 0);
						rbSemantic1.setTag(semanticList.get(0)
								.getSurveySemanticId());
						if (ansSemanticId != 0
								&& ansSemanticId == semanticList.get(0)
										.getSurveySemanticId()) {
							rbSemantic1.setChecked(true);
						}
					}

					if (semanticList.get(1).getSurveySemanticLabel() != null
							&& !semanticList.get(1).getSurveySemanticLabel()
									.equals("null")
							&& semanticList.get(1).getSurveySemanticLabel()
									.length() > 0) {
						RadioButton rbSemantic2 = (RadioButton) viewSemanticAns
								.findViewById(R.id.survey_answer_row_rb_semantic_rg_rb2);
						rbSemantic2.setText(semanticList.get(1)
								.getSurveySemanticLabel());
						rbSemantic2.setPadding(45, 0, 0, 0);
						rbSemantic2.setTag(semanticList.get(1)
								.getSurveySemanticId());
						if (ansSemanticId != 0
								&& ansSemanticId == semanticList.get(1)
										.getSurveySemanticId()) {
							rbSemantic2.setChecked(true);
						}
					}

					if (semanticList.get(2).getSurveySemanticLabel() != null
							&& !semanticList.get(2).getSurveySemanticLabel()
									.equals("null")
							&& semanticList.get(2).getSurveySemanticLabel()
									.length() > 0) {
						RadioButton rbSemantic3 = (RadioButton) viewSemanticAns
								.findViewById(R.id.survey_answer_row_rb_semantic_rg_rb3);
						rbSemantic3.setText(semanticList.get(2)
								.getSurveySemanticLabel());
						rbSemantic3.setPadding(45, 0, 0, 0);
						rbSemantic3.setTag(semanticList.get(2)
								.getSurveySemanticId());
						if (ansSemanticId != 0
								&& ansSemanticId == semanticList.get(2)
										.getSurveySemanticId()) {
							rbSemantic3.setChecked(true);
						}
					}

					if (semanticList.get(3).getSurveySemanticLabel() != null
							&& !semanticList.get(3).getSurveySemanticLabel()
									.equals("null")
							&& semanticList.get(3).getSurveySemanticLabel()
									.length() > 0) {
						RadioButton rbSemantic4 = (RadioButton) viewSemanticAns
								.findViewById(R.id.survey_answer_row_rb_semantic_rg_rb4);
						rbSemantic4.setText(semanticList.get(3)
								.getSurveySemanticLabel());
						rbSemantic4.setPadding(45, 0, 0, 0);
						rbSemantic4.setTag(semanticList.get(3)
								.getSurveySemanticId());
						if (ansSemanticId != 0
								&& ansSemanticId == semanticList.get(3)
										.getSurveySemanticId()) {
							rbSemantic4.setChecked(true);
						}
					}

					if (semanticList.get(4).getSurveySemanticLabel() != null
							&& !semanticList.get(4).getSurveySemanticLabel()
									.equals("null")
							&& semanticList.get(4).getSurveySemanticLabel()
									.length() > 0) {
						RadioButton rbSemantic5 = (RadioButton) viewSemanticAns
								.findViewById(R.id.survey_answer_row_rb_semantic_rg_rb5);
						rbSemantic5.setText(semanticList.get(4)
								.getSurveySemanticLabel());
						rbSemantic5.setPadding(45, 0, 0, 0);
						rbSemantic5.setTag(semanticList.get(4)
								.getSurveySemanticId());
						if (ansSemanticId != 0
								&& ansSemanticId == semanticList.get(4)
										.getSurveySemanticId()) {
							rbSemantic5.setChecked(true);
						}
					}

				}
				// The sixth button is made visible only when the list has exactly six entries.
				if (semanticList.size() == 6
						&& semanticList.get(5).getSurveySemanticLabel() != null
						&& !semanticList.get(5).getSurveySemanticLabel()
								.equals("null")
						&& semanticList.get(5).getSurveySemanticLabel()
								.length() > 0) {
					RadioButton rbSemantic6 = (RadioButton) viewSemanticAns
							.findViewById(R.id.survey_answer_row_rb_semantic_rg_rb6);
					rbSemantic6.setVisibility(View.VISIBLE);
					rbSemantic6.setText(semanticList.get(5)
							.getSurveySemanticLabel());
					rbSemantic6.setPadding(45, 0, 0, 0);
					rbSemantic6.setTag(semanticList.get(5)
							.getSurveySemanticId());
					if (ansSemanticId != 0
							&& ansSemanticId == semanticList.get(5)
									.getSurveySemanticId()) {
						rbSemantic6.setChecked(true);
					}
				}
			}
			// The line is added even when its label is missing, in which case its buttons keep the
			// layout's defaults.
			layoutSemanticParent.addView(viewSemanticAns);
		}

		if (surveyModel.getSurveyQuestionTitle() != null
				&& !surveyModel.getSurveyQuestionTitle().equals("null")
				&& surveyModel.getSurveyQuestionTitle().length() > 0) {
			TextView txtQueTitle = (TextView) viewSemantic
					.findViewById(R.id.survey_question_row_semantic_txt_title);
			txtQueTitle.setText(getString(R.string.surveydetail_question_label, surveyModel.getSurveyQuestionTitle()));
		}

		if (surveyModel.getSurveyQuestionNoteText() != null
				&& !surveyModel.getSurveyQuestionNoteText().equals("null")
				&& surveyModel.getSurveyQuestionNoteText().length() > 0) {
			TextView txtQueNoteText = (TextView) viewSemantic
					.findViewById(R.id.survey_question_row_semantic_txt_desciption);
			txtQueNoteText.setVisibility(View.VISIBLE);
			txtQueNoteText.setText(surveyModel.getSurveyQuestionNoteText());
		}

		if (surveyModel.getSurveyIsRequired() == 1) {
			TextView txtIsRequired = (TextView) viewSemantic
					.findViewById(R.id.survey_question_row_semantic_txt_required);
			txtIsRequired.setVisibility(View.VISIBLE);

		} else if (surveyModel.getSurveyIsRequired() == 0) {
			TextView txtIsRequired = (TextView) viewSemantic
					.findViewById(R.id.survey_question_row_semantic_txt_required);
			txtIsRequired.setVisibility(View.GONE);
		}

		return viewSemantic;

	}

	/**
	 * Sends the whole survey: in the background it reads every stored answer for the survey and
	 * passes them with the email list to WSAddSurvey, then shows the outcome.
	 */
	private class SurveySendTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog mProgressDialog;
		private Context context;
		private WSAddSurvey wsAddSurvey;
		private String emailId;

		public SurveySendTask(Context context, String emailId) {
			this.context = context;
			wsAddSurvey = new WSAddSurvey(context);
			this.emailId = emailId;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context != null) {
				mProgressDialog = ProgressDialog.show(context, "",
						context.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			mProgressDialog.setOnCancelListener(new DialogInterface
					.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					SurveySendTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			finish();
		}

		@Override
		protected Void doInBackground(Void... paramArrayOfParams) {
			ArrayList<SurveyModel> arrayList = dbHelper.getSurveyAnswerAllData(
					surveyId, isIndexVisible);
			wsAddSurvey.executeService(surveyId, arrayList, emailId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			// Success needs a non-empty success message and an empty error message, and only then
			// are the survey's stored answers cleared; when both messages are empty nothing is
			// shown.
			if (wsAddSurvey.getSuccessMessage().length() > 0
					&& wsAddSurvey.getErrorMessage().length() == 0) {
				dbHelper.clearUserAnswer(surveyId);
				Util.displayDialog(context, wsAddSurvey.getSuccessMessage(), true, false);
			} else if (wsAddSurvey.getErrorMessage().length() != 0) {
				Util.errorDialog(context, wsAddSurvey.getErrorMessage());
			}
		}
	}

	/**
	 * Offline counterpart of SurveySendTask: builds the same request from the stored answers and
	 * keeps it in the database instead of sending it.
	 */
	private class SurveyOfflineSaveTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog mProgressDialog;
		private Context context;
		private WSAddSurvey wsAddSurvey;
		private String emailId;
		private long id;

		public SurveyOfflineSaveTask(Context context, String emailId) {
			this.context = context;
			wsAddSurvey = new WSAddSurvey(context);
			this.emailId = emailId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context != null) {
				mProgressDialog = ProgressDialog.show(context, "",
						context.getString(R.string.loading), true, true);
				mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			mProgressDialog.setOnCancelListener(new DialogInterface
					.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					SurveyOfflineSaveTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			finish();
		}

		@Override
		protected Void doInBackground(Void... paramArrayOfParams) {
			ArrayList<SurveyModel> arrayList = dbHelper.getSurveyAnswerAllData( surveyId, isIndexVisible);
			// executeOfflineService returns the request as a string, and that string is what gets
			// stored.
			String request = wsAddSurvey.executeOfflineService(surveyId,arrayList, emailId);
			// A returned id of 0 is treated as a failed insert and any other value as success.
			id = dbHelper.insertSurveyOfflineAnswer(surveyId, request);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			// Stored answers are cleared only after the request was kept.
			if (id != 0) {
				dbHelper.clearUserAnswer(surveyId);
				Util.displayDialog(context,	getString(R.string.survey_offline_success_msg), true, false);
			} else {
				Util.errorDialog(context, getString(R.string.survey_offline_error_msg));
			}
		}
	}

	/**
	 * Opens the date picker for the tapped date view; its tag must hold the question index set in
	 * addDateRow, or parseInt throws.
	 */
	public void showDatePickerDialog(View v) {
		DialogFragment newFragment = new DatePickerFragment(Integer
				.parseInt(v.getTag().toString().trim()));
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	/**
	 * The row position travels in the fragment arguments, since the framework rebuilds dialog
	 * fragments with the empty constructor and restores only the arguments.
	 */
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		private int viewPosition;

		/**
		 * Needed by the framework to recreate the fragment.
		 */
		public DatePickerFragment() {
		}

		public DatePickerFragment(int pos) {
			Bundle args = new Bundle();
			args.putInt("position", pos);
			setArguments(args);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Read on each dialog creation, so a recreated fragment gets the position back.
			viewPosition = getArguments().getInt("position");
			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Calendar calendar = Calendar.getInstance();
			// DatePicker gives a zero-based month and Calendar.set takes the same, so March
			// arrives as 2 and is formatted as 03 under dd-MM-yyyy.
			calendar.set(year, month, day);
			String cDate = new SimpleDateFormat("dd-MM-yyyy", Locale
					.getDefault()).format(calendar.getTime());
			// The fragment reaches the activity's answer layout directly, so it works only when
			// hosted by SurveyDetailActivity.
			LinearLayout layoutAnswerMain = ((SurveyDetailActivity) getActivity()).layoutAnswerMain;
			// A position past the last child, for example after the page changed, is ignored.
			if (viewPosition < layoutAnswerMain.getChildCount()) {
				View childView = (View) layoutAnswerMain
						.getChildAt(viewPosition);
				if (childView != null) {
					TextView edtDate = (TextView) childView
							.findViewById(R.id.survey_question_row_date_txt_answer_date);
					edtDate.setText(cDate);
				}
			}

		}
	}

	/*In-app browser dialog*/
	private void openBrowserDialog(Context context, String url, String title) {

		// A title-free dialog holding a WebView shows the terms; the progress bar and WebView go
		// into fields so the web clients can reach them.
		final Dialog dialog = new Dialog(context, R.style.ShareDialog);
		// The no-title feature must be requested before setContentView, or the window rejects it.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.music_browser);
		dialog.setCancelable(true);
		TextView txtHeader = (TextView) dialog.findViewById(R.id.music_browser_txtTitle);

		progressBar = (ProgressBar) dialog.findViewById(R.id.music_browser_progressBar);
		webView = (WebView) dialog.findViewById(R.id.music_browser_webView);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// loadDataWithBaseURL treats the string as page content with the given MIME type and
		// encoding. The terms text is therefore rendered as markup rather than fetched as an address.
		webView.loadDataWithBaseURL(null, url, getString(R.string.html_text), getString(R.string.utf_8), null);
		// The cancel button is relabelled OK and only dismisses the dialog.
		final Button btnDialogCancel = (Button) dialog.findViewById(R.id.music_browser_btnCancel);
		btnDialogCancel.setText(android.R.string.ok);
		btnDialogCancel.setPadding(40,10,40,10);
		txtHeader.setText(title);
		btnDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Keeps followed links inside the dialog's WebView; returning true tells WebView the load was
	 * handled here.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			webView.loadUrl(url);
			return true;
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Activity progress runs from 0 to 10000, so WebView's 0 to 100 is scaled by 100.
			setProgress(newProgress * 100);
			// At 100 the bar is hidden and at 10 or below it is shown; between 11 and 99 its
			// visibility is left as is.
			if (newProgress == 100) {
				setProgressBarIndeterminateVisibility(false);
				setProgressBarVisibility(false);
				progressBar.setVisibility(View.INVISIBLE);
			} else if (newProgress <= 10) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public View getVideoLoadingProgressView() {
			return super.getVideoLoadingProgressView();
		}

	}

	/*Moves focus to the other focusable views in each ancestor of the given view*/
	private void releaseFocus(View view) {
		// Walks up from the view's parent; within each ancestor every focusable child other than
		// the given view requests focus, so the last one that accepts holds it. Higher up, the
		// comparison is still against the original view, so the ancestor on the path is not
		// skipped.
		ViewParent parent = view.getParent();
		while (parent != null) {
			if (parent instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) parent;
				for (int i = 0; i < group.getChildCount(); ++i) {
					View child = group.getChildAt(i);
					if (child != view && child.isFocusable()) {
						child.requestFocus();
					}
				}
			}
			parent = parent.getParent();
		}
	}

	/**
	 * Shows a non-cancelable alert whose OK button closes the activity; context must be an
	 * Activity or the cast throws.
	 */
	public void displayDialog(final Context context, String message) {
		Log.d("TAG", "displayDialog ");
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.setTitle(context.getString(R.string.app_name))
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int id) {
								dialog.dismiss();
								((Activity) context).finish();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
