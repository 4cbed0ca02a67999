package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Surveys: synced and listed, answered page by page, submitted, or queued offline and sent later. */
public class SurveyTest extends ModuleTestBase {

	@Test
	public void answerEveryQuestionTypeAndSubmit() throws Exception {
		Activity surveys = fromMenu("Survey");
		waitForText(surveys, "Merchandise wishes");
		row(surveys, "Plan the next tour").performClick();
		Activity detail = openNext();
		waitForText(detail, "Your city");
		type(detail, R.id.survey_question_row_et_answer, "Leiden");
		type(detail, R.id.survey_question_row_et_multiline_answer, "Paper Boats, for the choir");
		findText(detail, "Hardly ever").performClick();
		detail.findViewById(R.id.survey_question_row_date_txt_answer_date).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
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
		type(detail, R.id.surveydetail_activity_et_email, "tess@example.org,");
		detail.findViewById(R.id.surveydetail_activity_checkBox_terms).performClick();
		findText(detail, "Submit").performClick();
		waitForDialog("Thank you for taking part in the survey.");

		JSONObject record = served().getJSONArray("survey_records").getJSONObject(0);
		assertEquals(1001, record.getInt("survey_id"));
		assertEquals("tess@example.org", record.getString("email"));
		Map<String, String> answers = answers(record);
		assertEquals("Leiden", answers.get("1201"));
		assertEquals("Paper Boats, for the choir", answers.get("1202"));
		assertEquals("Hardly ever 1303", answers.get("1203"));
		assertEquals("20-05-2023", answers.get("1204"));
		assertEquals("Concert halls,Festivals 1312,1313", answers.get("1205"));
		assertEquals("Saturday 1322", answers.get("1206"));
		assertEquals("1405 1372", answers.get("1207"));
		assertEquals("1415 1382", answers.get("1208"));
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
			String text = answer.has("semantic_id") ? answer.getString("semantic_id") : answer.getString("answer");
			if (answer.has("answer_id"))
				text += " " + answer.getString("answer_id");
			if (!text.trim().isEmpty())
				answers.put(answer.getString("question_id"), text.trim());
		}
		return answers;
	}
}
