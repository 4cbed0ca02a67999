/*
 * Drives surveys from the list to submission: openSurvey opens the survey list from the menu, taps
 * a survey by title and waits for its first page, and the helpers type, tick and choose fill in
 * text, check-box and scale answers by finding views by their text. After a submit or send,
 * answers() reduces the first stored survey record to one string per question id, so whole
 * submissions can be compared. Offline answers are kept with Save and sent later, either by the
 * list's button or by SurveyAnswerSyncService, which the tests build and start by hand from the
 * intent the app started.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.galtefen.crowdmessenger.service.SurveyAnswerSyncService;
import com.galtefen.crowdmessenger.view.SurveyDetailActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Surveys: synced and listed, answered page by page, submitted, or queued offline and sent later. */
public class SurveyTest extends VisitorsTestBase {

	@Test
	public void answerEveryQuestionTypeAndSubmit() throws Exception {
		Activity detail = openSurvey("Plan the next tour");
		// The first page has one question of each answer kind, and each is answered through its
		// own view id or option label.
		type(detail, R.id.survey_question_row_et_answer, "Leiden");
		type(detail, R.id.survey_question_row_et_multiline_answer, "Paper Boats, for the choir");
		findText(detail, "Hardly ever").performClick();
		detail.findViewById(R.id.survey_question_row_date_txt_answer_date).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof DatePickerDialog;
			}
		});
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker counts months from 0, so month index 4 is the fifth month and the label shows
		// 05 in its month field.
		picker.updateDate(2023, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForText(detail, "20-05-2023");

		findText(detail, "Next").performClick();
		waitForText(detail, "Best day for a show");
		tick(detail, "Concert halls");
		tick(detail, "Festivals");
		((Spinner) detail.findViewById(R.id.survey_question_row_spinner_answer)).setSelection(2);
		waitForText(detail, "Saturday");
		choose(detail, "The sound is good", "Agree");
		choose(detail, "Venue", "5");
		// The trailing comma makes this a one-address list, and the record is expected to carry
		// the address without the comma.
		type(detail, R.id.surveydetail_activity_et_email, "tess@example.org,");
		detail.findViewById(R.id.surveydetail_activity_checkBox_terms).performClick();
		findText(detail, "Submit").performClick();
		waitForDialog("Thank you for taking part in the survey.");

		// Submissions are stored under survey_records, and index 0 is this test's only record.
		JSONObject record = served().getJSONArray("survey_records").getJSONObject(0);
		assertEquals(1001, record.getInt("survey_id"));
		assertEquals("tess@example.org", record.getString("email"));
		Map<String, String> answers = answers(record);
		assertEquals("Leiden", answers.get("1201"));
		assertEquals("Paper Boats, for the choir", answers.get("1202"));
		// A choice answer reads as its label followed by the chosen option's id, for example
		// Hardly ever with 1303.
		assertEquals("Hardly ever 1303", answers.get("1203"));
		assertEquals("20-05-2023", answers.get("1204"));
		// Several ticked options join both their labels and their ids with commas, on either side
		// of the space.
		assertEquals("Concert halls,Festivals 1312,1313", answers.get("1205"));
		assertEquals("Saturday 1322", answers.get("1206"));
		// A scale answer carries a semantic id in place of text, followed by the answer id, as
		// answers() builds it.
		assertEquals("1405 1372", answers.get("1207"));
		assertEquals("1415 1382", answers.get("1208"));
	}

	@Test
	public void requiredAnswersTermsAndAddressesAreChecked() throws Exception {
		Activity detail = openSurvey("Plan the next tour");
		findText(detail, "Next").performClick();
		// Next on the first page will not leave while a required answer is empty, and shows this
		// dialog instead.
		waitForDialog("Please answer all required questions.");
		type(detail, R.id.survey_question_row_et_answer, "Leiden");
		// Only the single-line text and this choice are filled, so the multi-line and date
		// questions are not required.
		findText(detail, "Every month").performClick();
		findText(detail, "Next").performClick();
		waitForText(detail, "Best day for a show");

		findText(detail, "Submit").performClick();
		// The checks run in order: required answers first, then the terms, then the e-mail list.
		waitForDialog("Please answer all required questions.");
		((Spinner) detail.findViewById(R.id.survey_question_row_spinner_answer)).setSelection(1);
		waitForText(detail, "Friday");
		findText(detail, "Submit").performClick();
		waitForDialog("Please accept the terms and conditions.");
		detail.findViewById(R.id.surveydetail_activity_checkBox_terms).performClick();
		type(detail, R.id.surveydetail_activity_et_email, "tess@example.org,tess");
		findText(detail, "Submit").performClick();
		waitForDialog("Please enter a valid e-mail address.");
		// None of the refused submits reached the server.
		assertEquals(0, served().getJSONArray("survey_records").length());
	}

	/** On the index page the user picks the middle forms to fill in; the others go as skipped. */
	@Test
	public void indexPageSkipsTheFormsLeftOut() throws Exception {
		Activity detail = openSurvey("Merchandise wishes");
		type(detail, R.id.survey_question_row_et_answer, "Tess");
		findText(detail, "Next").performClick();
		waitForText(detail, "Choose your topics");
		((View) findText(detail, "Records").getParent().getParent())
				.findViewById(R.id.survey_index_form_row_checkBox_index).performClick();
		findText(detail, "Next").performClick();
		waitForText(detail, "Which format do you buy?");
		((Spinner) detail.findViewById(R.id.survey_question_row_spinner_answer)).setSelection(1);
		waitForText(detail, "Vinyl");
		detail.findViewById(R.id.surveydetail_activity_checkBox_terms).performClick();
		findText(detail, "Submit").performClick();
		waitForDialog("Thank you for taking part in the survey.");

		JSONArray sent = served().getJSONArray("survey_records").getJSONObject(0).getJSONArray("answer_options");
		// Each sent answer reads as question id, answer and skip flag, so the skipped form's
		// question with its empty answer shows a double space before its flag of 1.
		assertEquals("1211 Tess 0", answer(sent, 0));
		assertEquals("1212  1", answer(sent, 1));
		assertEquals("1213 Vinyl 0", answer(sent, 2));
	}

	@Test
	public void theDatePickerOutlivesARotationAndFillsItsQuestion() throws Exception {
		Activity surveys = openFromMenu(R.id.music_menu_icon_survey);
		waitForText(surveys, "Plan the next tour");
		row(surveys, "Plan the next tour").performClick();
		ActivityController<SurveyDetailActivity> detail =
				Robolectric.buildActivity(SurveyDetailActivity.class, waitForStartedActivity()).setup();
		waitForText(detail.get(), "Next");
		detail.get().findViewById(R.id.survey_question_row_date_txt_answer_date).performClick();
		// Idling the main looper lets the click's date dialog show before the activity is
		// recreated.
		shadowOf(Looper.getMainLooper()).idle();
		// recreate destroys and rebuilds the activity as a rotation does, and the latest dialog
		// afterwards is the one used as the picker.
		detail.recreate();
		waitForText(detail.get(), "Next");
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2023, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForText(detail.get(), "20-05-2023");
	}

	@Test
	public void offlineAnswersAreSavedAndSentByTheRowsButton() throws Exception {
		queueOfflineAnswer();
		Activity surveys = open(new Intent("com.galtefen.crowdmessenger.SURVEY_ACTIVITY"));
		// The list counts the saved answer as one pending response.
		waitForText(surveys, "Pending responses: 1");
		// Going online only after the list has opened leaves the sending to the row's button.
		setOnline(true);
		findText(surveys, "Send responses").performClick();
		waitForDialog("Your responses have been sent.");
		assertEquals("Leiden", answers(served().getJSONArray("survey_records").getJSONObject(0)).get("1201"));
	}

	@Test
	public void offlineAnswersAreSentByTheSyncServiceOnceOnline() throws Exception {
		queueOfflineAnswer();
		// Going online before the list opens lets the list start the sync service itself, which
		// the wait below catches.
		setOnline(true);
		final Activity surveys = open(new Intent("com.galtefen.crowdmessenger.SURVEY_ACTIVITY"));
		waitForText(surveys, "Pending responses: 1");
		// A one-element array lets the anonymous Callable hand the captured intent back to the
		// test.
		final Intent[] sync = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				sync[0] = shadowOf(app).getNextStartedService();
				// Each poll takes the next started service, so services of other classes are
				// passed over until the sync service turns up.
				return sync[0] != null && sync[0].getComponent().getClassName().equals(SurveyAnswerSyncService.class.getName());
			}
		});
		ServiceController<SurveyAnswerSyncService> service =
				Robolectric.buildService(SurveyAnswerSyncService.class, sync[0]).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !screenText(surveys).contains("Pending responses");
			}
		});
		// The service is destroyed only once the list no longer shows pending responses.
		service.destroy();
		assertEquals("Leiden", answers(served().getJSONArray("survey_records").getJSONObject(0)).get("1201"));
	}

	@Test
	public void theSyncServiceStopsWhenNoSurveyIsStored() throws Exception {
		final ServiceController<SurveyAnswerSyncService> service = Robolectric.buildService(
				SurveyAnswerSyncService.class, new Intent(app, SurveyAnswerSyncService.class)).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(service.get()).isStoppedBySelf();
			}
		});
	}

	@Test
	public void offlineWithNothingSyncedSaysSo() throws Exception {
		setOnline(false);
		Activity surveys = open(new Intent("com.galtefen.crowdmessenger.SURVEY_ACTIVITY"));
		// Offline with nothing synced before, the list shows the connection dialog and then its
		// empty text.
		waitForDialog("No internet connection. Please check your connection and try again.");
		waitForText(surveys, "No records found.");
	}

	/** Syncs the surveys, then answers one offline: it is saved to be sent later. */
	private void queueOfflineAnswer() throws Exception {
		// The survey is loaded while online, and going offline only after it opens makes Save
		// queue the answer instead of posting it.
		Activity detail = openSurvey("Plan the next tour");
		setOnline(false);
		type(detail, R.id.survey_question_row_et_answer, "Leiden");
		findText(detail, "Every month").performClick();
		findText(detail, "Next").performClick();
		waitForText(detail, "Best day for a show");
		((Spinner) detail.findViewById(R.id.survey_question_row_spinner_answer)).setSelection(1);
		waitForText(detail, "Friday");
		detail.findViewById(R.id.surveydetail_activity_checkBox_terms).performClick();
		findText(detail, "Save").performClick();
		waitForDialog("Your response has been saved and will be sent when you are online.");
		assertEquals(0, served().getJSONArray("survey_records").length());
	}

	private Activity openSurvey(String title) throws Exception {
		Activity surveys = openFromMenu(R.id.music_menu_icon_survey);
		waitForText(surveys, title);
		row(surveys, title).performClick();
		Activity detail = openNext();
		// Next appears on the first page of each survey used here, so its presence marks the page
		// as loaded.
		waitForText(detail, "Next");
		return detail;
	}

	private static String answer(JSONArray sent, int i) throws Exception {
		JSONObject answer = sent.getJSONObject(i);
		// getString returns a numeric skip_form as text, so the flag compares as 0 or 1.
		return answer.getString("question_id") + " " + answer.getString("answer") + " " + answer.getString("skip_form");
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Ticks the check box beside the option's label. */
	private static void tick(Activity activity, String label) {
		((ViewGroup) findText(activity, label).getParent()).getChildAt(0).performClick();
	}

	/** Picks the scale option in the statement's row. */
	private static void choose(Activity activity, String statement, String option) {
		// The option is searched only within the statement's row, so the same label in another row
		// is never picked.
		findText((View) findText(activity, statement).getParent(), option).performClick();
	}

	/**
	 * Each question's answer as sent: the text and the answer id; for a semantic question the
	 * chosen scale option and the statement it was chosen for.
	 */
	private static Map<String, String> answers(JSONObject record) throws Exception {
		Map<String, String> answers = new HashMap<String, String>();
		JSONArray options = record.getJSONArray("answer_options");
		for (int i = 0; i < options.length(); i++) {
			JSONObject answer = options.getJSONObject(i);
			// A semantic answer uses its semantic id in place of the answer text.
			String text = answer.has("semantic_id") ? answer.getString("semantic_id") : answer.getString("answer");
			// When an answer_id is present it is appended after a space, which gives the
			// label-then-id form.
			if (answer.has("answer_id"))
				text += " " + answer.getString("answer_id");
			// Entries whose text is blank are left out, and a later entry for the same question id
			// replaces an earlier one in the map.
			if (!text.trim().isEmpty())
				answers.put(answer.getString("question_id"), text.trim());
		}
		return answers;
	}
}
