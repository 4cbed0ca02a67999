/*
 * Sends survey answers to the add-survey-record endpoint, or builds the same JSON for sending
 * later offline. generateRequestJson sorts the answers by form id and adds app, device and survey
 * fields plus a fresh random GUID. It then encodes each answer according to its answer type.
 * Online sends wrap the object in a one-element array, while offline JSON is a bare object.
 * executeMultiResponseService later posts several stored objects together as one array. Each post
 * ends in parseJSONResponse, which sets the success or error message that the caller reads
 * afterwards.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.SurveyModel;
import com.galtefen.crowdmessenger.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posting survey answers to webservice.
 * 
 */
public class WSAddSurvey {

	private Context context;
	/**
	 * Nothing in this class assigns it, so it stays 0.
	 */
	private int totalCount = 0;
	/**
	 * Both messages keep values from earlier calls; nothing here resets them.
	 */
	private String errorMessage = "";
	private String successMessage = "";

	public WSAddSurvey(Context context) {
		this.context = context;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getSuccessMessage() {
		return successMessage;
	}

	public void executeService(int surveyId, ArrayList<SurveyModel> arrayListSurveyCategoryAnswers,
			String emailId) {
		String url = context.getString(R.string.newurl) + context.getString(R.string.ws_add_survey_record);

		String generatedJson = generateRequestJson(surveyId, arrayListSurveyCategoryAnswers, false,
				emailId);

		String response = WebService.postData(url, generatedJson);
		parseJSONResponse(response);
	}

	/**
	 * Each string should be a stored offline object; one that fails to parse is printed and its
	 * index is left empty, which JSONArray fills with null when a later index is put.
	 */
	public void executeMultiResponseService(int surveyId, ArrayList<String> arrayListSurveyCategoryAnswers) {
		String url = context.getString(R.string.newurl) + context.getString(R.string.ws_add_survey_record);

		JSONArray multiSurvey = new JSONArray();

		for (int i = 0; i < arrayListSurveyCategoryAnswers.size(); i++) {
			try {
				String multiData = arrayListSurveyCategoryAnswers.get(i);
				JSONObject json = new JSONObject(multiData);
				multiSurvey.put(i, json);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		String response = WebService.postData(url, multiSurvey.toString());
		parseJSONResponse(response);
	}

	/**
	 * Returns the bare object so it can be stored and later sent in a batch by
	 * executeMultiResponseService.
	 */
	public String executeOfflineService(int surveyId, ArrayList<SurveyModel> arrayListSurveyCategoryAnswers,
			String emailId) {
		String generatedJson = generateRequestJson(surveyId, arrayListSurveyCategoryAnswers, true, emailId);
		return generatedJson;
	}

	public String generateRequestJson(int surveyId, ArrayList<SurveyModel> arrayListSurveyCategoryAnswers,
			boolean isForOffline, String emailId) {

		JSONObject joMain = new JSONObject();
		PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();

		try {

			// Order the answers by their form id
			Collections.sort(arrayListSurveyCategoryAnswers, new Comparator<SurveyModel>() {

				@Override
				public int compare(SurveyModel lhs, SurveyModel rhs) {

					if (lhs.getSurveyFormId() == rhs.getSurveyFormId()) {
				        return 0;
				    }

				    if (lhs.getSurveyFormId() > rhs.getSurveyFormId()) {

				        return lhs.getSurveyFormId()-rhs.getSurveyFormId();
				    } else if (lhs.getSurveyFormId() < rhs.getSurveyFormId()) {

				        return lhs.getSurveyFormId()-rhs.getSurveyFormId();
				    }
				    return -1;

				}
			});

			joMain.put(context.getString(R.string.ws_appid), plugMeInMusic.getAppId());
			joMain.put(context.getString(R.string.ws_musiciansid), plugMeInMusic.getMusiciansId());
			joMain.put(context.getString(R.string.ws_languageid), plugMeInMusic.getLanguageId());
			joMain.put(context.getString(R.string.ws_platform), plugMeInMusic.getPlatform());
			joMain.put(context.getString(R.string.ws_device_type), plugMeInMusic.getDeviceType());
			joMain.put(context.getString(R.string.param_survey_id), surveyId);
			joMain.put(context.getString(R.string.ws_device_id), Util.getUniqueDeviceId(context));
			// A new GUID is made on each call, so building the JSON twice for the same answers
			// gives two different ids.
			joMain.put(context.getString(R.string.param_unique_guid), UUID.randomUUID().toString());
			joMain.put(context.getString(R.string.param_email), emailId);

			JSONArray ja = new JSONArray();
			for (int i = 0; i < arrayListSurveyCategoryAnswers.size(); i++) {

				JSONObject jo = new JSONObject();
				jo.put(context.getString(R.string.param_form_id), arrayListSurveyCategoryAnswers
						.get(i).getSurveyFormId());
				jo.put(context.getString(R.string.param_question_id), arrayListSurveyCategoryAnswers
						.get(i).getSurveyQuestionId());

				jo.put(context.getString(R.string.param_skip_form), arrayListSurveyCategoryAnswers.get(i)
						.getIsFormDisplay());
				if (arrayListSurveyCategoryAnswers.get(i).getSurveyAnswerType()
						.equals(context.getString(R.string.surveydetail_answer_type_radio))
						|| arrayListSurveyCategoryAnswers
								.get(i)
								.getSurveyAnswerType()
								.equals(context.getString(R.string.surveydetail_answer_type_dropdown))
						|| arrayListSurveyCategoryAnswers.get(i).getSurveyAnswerType()
								.equals(context.getString(R.string.surveydetail_answer_type_checkbox))) {

					// The answer id is sent as a number only when it is present and not zero; the
					// ids of several ticked check boxes go as their text, "3,7". Both "0" and an
					// empty id become "".
					if (arrayListSurveyCategoryAnswers.get(i).getUserAnswerId() != null
							&& arrayListSurveyCategoryAnswers.get(i).getUserAnswerId().length() > 0
							&& !arrayListSurveyCategoryAnswers.get(i).getUserAnswerId().equals("0")) {
						jo.put(context.getString(R.string.param_answer_id), arrayListSurveyCategoryAnswers.get(i).getUserAnswerId().contains(",")
								? arrayListSurveyCategoryAnswers.get(i).getUserAnswerId() : Integer.parseInt(arrayListSurveyCategoryAnswers.get(i).getUserAnswerId()));
					} else {
						jo.put(context.getString(R.string.param_answer_id), "");
					}

					// For choice types the answer text is sent as well, as "" when null or empty.
					if (arrayListSurveyCategoryAnswers.get(i).getUserAnswer() != null
							&& arrayListSurveyCategoryAnswers.get(i).getUserAnswer().length() != 0) {
						jo.put(context.getString(R.string.param_answer),
								arrayListSurveyCategoryAnswers.get(i).getUserAnswer());
					} else {
						jo.put(context.getString(R.string.param_answer), "");
					}
				} else if (arrayListSurveyCategoryAnswers
						.get(i)
						.getSurveyAnswerType()
						.equals(context.getString(R.string.surveydetail_answer_type_semantic))
						|| arrayListSurveyCategoryAnswers.get(i).getSurveyAnswerType()
								.equals(context.getString(R.string.surveydetail_answer_type_semantic_six))) {

					// A semantic id of 0 counts as unset and is sent as "".
					if (arrayListSurveyCategoryAnswers.get(i).getSurveySemanticId() != 0) {
						jo.put(context.getString(R.string.param_semantic_id), arrayListSurveyCategoryAnswers
								.get(i).getSurveySemanticId());
					} else {
						jo.put(context.getString(R.string.param_semantic_id), "");
					}

					// A missing or empty answer id is sent as "". Otherwise the answer id must be a
					// numeric string. parseInt throws NumberFormatException otherwise, and the
					// JSONException handler does not catch it.
					if (arrayListSurveyCategoryAnswers.get(i).getUserAnswerId() != null
							&& arrayListSurveyCategoryAnswers.get(i).getUserAnswerId().length() > 0
							&& Integer.parseInt(arrayListSurveyCategoryAnswers.get(i).getUserAnswerId()) != 0) {
						jo.put(context.getString(R.string.param_answer_id),
								Integer.parseInt(arrayListSurveyCategoryAnswers.get(i).getUserAnswerId()));
					} else {
						jo.put(context.getString(R.string.param_answer_id), "");
					}
				} else {

					// All other answer types send only the answer text, with no answer id or
					// semantic id.
					if (arrayListSurveyCategoryAnswers.get(i).getUserAnswer() != null
							&& arrayListSurveyCategoryAnswers.get(i).getUserAnswer().length() != 0) {
						jo.put(context.getString(R.string.param_answer),
								arrayListSurveyCategoryAnswers.get(i).getUserAnswer());
					} else {
						jo.put(context.getString(R.string.param_answer), "");
					}

				}
				ja.put(jo);
			}
			joMain.put(context.getString(R.string.param_answer_options), ja);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String response = "";

		// For example, offline returns {...} while online returns [{...}].
		if (isForOffline) {
			response = joMain.toString();
		} else {
			JSONArray jaMulti = new JSONArray();
			jaMulti.put(joMain);
			response = jaMulti.toString();
		}
		return response;
	}

	private void parseJSONResponse(String response) {
		// A null response leaves both message fields unchanged.
		if (response != null) {
			try {
				JSONObject joMain = new JSONObject(response);

				JSONObject joSurvey = joMain
						.getJSONObject(context.getString(R.string.param_webservice_services_addsurveyrecord));
				JSONObject joIndex = joSurvey.getJSONObject(context.getString(R.string.param_index));
				JSONObject joResponse = joIndex.getJSONObject(context
						.getString(R.string.param_response));

				boolean hasError = joResponse.has(context.getString(R.string.key_message));
				boolean hasRecord = joResponse.has(context.getString(R.string.key_insert));

				// Without the message key, the insert key's value becomes the success message; if
				// both keys are present, neither field is set.
				if (!hasError) {
					successMessage = joResponse.getString(context.getString(R.string.key_insert));
				} else if (!hasRecord) {
					errorMessage = joResponse.getString(context.getString(R.string.key_message));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Any parse failure, including a missing key, sets this fixed text.
				errorMessage = "Please Try Again";
			}
		}
	}

}
