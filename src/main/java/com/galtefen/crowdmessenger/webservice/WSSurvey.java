/*
 * Downloads the survey catalogue from the survey-form web service and mirrors it into the local
 * database through the application's DBHelper. executeService posts a device-identifying request
 * built by generateRequestJson and hands the reply to parseJSONResponse. The parser walks surveys,
 * then forms, then questions, then semantic and answer options. The id fields hold whichever
 * survey, form and question is current, and the nested insert calls take their parent keys from
 * them. isSurveyExists carries each survey's decision to write or skip down through every nested
 * level, and the getters are meant to be read only after executeService returns.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.db.DBHelper;
import com.galtefen.crowdmessenger.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSSurvey {
    /**
     * Taken from the application context in the constructor; its DBHelper is the store that every
     * parsed row goes into.
     */
    private PlugMeInMusic plugMeInMusic;
    private Context context;
    private int totalCount = 0;
    /**
     * Written only when a reply carries a message key and never cleared, so it can keep text from
     * an earlier call on the same instance.
     */
    private String message = "";
    private String statusMessage = "";
    /**
     * Current survey id while the reply is walked; form rows are inserted under it.
     */
    private int surveyId;
    /**
     * Current form id; question rows are inserted under it, so it must be set before the question
     * loop of the same form runs.
     */
    private int formId;
    private String surveyDate = "";
    /**
     * Current question id; both semantic and answer option rows are keyed by it alone.
     */
    private int questionId;
    private int semanticId;
    private int answerId;
    /**
     * True when the current survey is already stored and unchanged. While it is true every insert
     * below the survey level is skipped, but the nested arrays are still walked and their ids
     * still parsed.
     */
    private boolean isSurveyExists = false;

    /**
     * The cast requires the application object to be a PlugMeInMusic; any other application class
     * makes the constructor throw ClassCastException.
     */
    public WSSurvey(Context context) {
        this.context = context;
        plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getMessage() {
        return message;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * The base URL comes from the newurl resource rather than core_url. This method returns
     * nothing, so callers learn the outcome only through getMessage and getStatusMessage.
     */
    public void executeService() {
        String url = context.getString(R.string.newurl)
                + context
                .getString(R.string.ws_surveyform);
        String response = WebService.postData(url, generateRequestJson(context));
        parseJSONResponse(response);
    }

    /**
     * Builds the request body from the application's app, musician, language, platform and
     * device-type values plus the unique device id, each under a key name read from string
     * resources. A JSONException stops the put sequence, and the object built so far is still
     * serialised and returned.
     */
    public String generateRequestJson(Context context) {
        JSONObject jsonObject = new JSONObject();
        PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context
                .getApplicationContext();
        try {
            jsonObject.put(context.getString(R.string.ws_appid),
                    plugMeInMusic.getAppId());
            jsonObject.put(context.getString(R.string.ws_musiciansid),
                    plugMeInMusic.getMusiciansId());
            jsonObject.put(context.getString(R.string.ws_languageid),
                    plugMeInMusic.getLanguageId());
            jsonObject.put(context.getString(R.string.ws_platform),
                    plugMeInMusic.getPlatform());
            jsonObject.put(context.getString(R.string.ws_device_type),
                    plugMeInMusic.getDeviceType());
            jsonObject.put(context.getString(R.string.ws_device_id),
                    Util.getUniqueDeviceId(context));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Expects the surveyform service key, then index, then response. A message key
     * in the inner response means there is no survey data; the database is left untouched and the
     * text goes to message. A JSONException stops parsing where it occurs: rows already written
     * stay, and deleteAllOldSurvey is not reached. NumberFormatException from the parseInt calls
     * is not caught and escapes executeService.
     */
    private void parseJSONResponse(String response) {
        try {
            JSONObject surveyJson = new JSONObject(response);
            DBHelper dbHelper = plugMeInMusic.getDbHelper();
            JSONObject wsSurveyJson = surveyJson
                    .getJSONObject(context
                            .getString(R.string.param_webservice_services_surveyform));
            JSONObject indexJson = wsSurveyJson.getJSONObject(context
                    .getString(R.string.param_index));
            JSONObject responseJson = indexJson.getJSONObject(context
                    .getString(R.string.param_response));
            // The status is read from the index object before the message check, so it is set
            // whether or not survey data follows.
            statusMessage = indexJson.getString(context
                    .getString(R.string.param_status));
            boolean hasMessageKey = responseJson.has(context
                    .getString(R.string.key_message));
            // Stays empty when the response has no terms key; the same text is stored on every
            // survey row inserted in this run.
            String termsAndConditions = "";
            // Collects the ids of every survey in the reply, comma separated. For ids 5, 9 and 12
            // it ends as "5,9,12", because the last element gets no trailing comma; an empty
            // survey array leaves it empty.
            StringBuilder builder = new StringBuilder();
            if (!hasMessageKey) {
                if (responseJson.has(context.getString(R.string.param_terms_and_conditions))) {
                    termsAndConditions = responseJson.getString(context.getString(R.string.param_terms_and_conditions));
                }
                JSONArray surveyArray = responseJson.getJSONArray(context
                        .getString(R.string.param_survey));

                for (int i = 0; i < surveyArray.length(); i++) {


                    JSONObject surveyDetailJson = surveyArray.getJSONObject(i);
                    // The id arrives as a string and is parsed to int; the raw string, not the
                    // parsed value, is what goes into the id list.
                    surveyId = Integer.parseInt(surveyDetailJson.getString(context
                            .getString(R.string.param_survey_id)));
                    surveyDate = surveyDetailJson.getString(context
                            .getString(R.string.param_survey_modified_date));
                    if (i == surveyArray.length() - 1) {
                        builder.append(surveyDetailJson.getString(context
                                .getString(R.string.param_survey_id)));
                    } else {
                        builder.append(surveyDetailJson.getString(context
                                .getString(R.string.param_survey_id))).append(",");
                    }

                    // There are three cases. An unknown id is inserted. A stored survey for which
                    // isSurveyUpdated returns true with the new modified date is deleted and then
                    // reinserted. A stored survey for which it returns false is left alone.
                    // isSurveyExists is assigned on every path, so no value carries over from the
                    // previous survey.
                    if (dbHelper.isSurveyIdExist(surveyId)) {
                        if (dbHelper.isSurveyUpdated(surveyId, surveyDate)) {
                            isSurveyExists = false;
                            dbHelper.deleteSurvey(surveyId);
                        } else {
                            isSurveyExists = true;
                        }
                    } else {
                        isSurveyExists = false;
                    }

                    if (!isSurveyExists) {
                        // The optional index fields default to empty strings, while title,
                        // description and modified date are required and throw JSONException when
                        // absent.
                        String indexName = "";
                        String indexDescription = "";
                        String indexFormDisplay = "";
                        if (surveyDetailJson.has(context.getString(R.string.param_index_name))) {
                            indexName = surveyDetailJson.getString(context.getString(R.string.param_index_name));
                        }
                        if (surveyDetailJson.has(context.getString(R.string.param_index_description))) {
                            indexDescription = surveyDetailJson.getString(context.getString(R.string.param_index_description));
                        }
                        if (surveyDetailJson.has(context.getString(R.string.param_index_form_display))) {
                            indexFormDisplay = surveyDetailJson.getString(context.getString(R.string.param_index_form_display));
                        }
                        // The final argument is always "No" at insert time; a form marked
                        // last-form-compulsory "Yes" later calls updateSurveyData for this survey
                        // with that value.
                        dbHelper.insertSurveyData(
                                surveyId,
                                surveyDetailJson.getString(context
                                        .getString(R.string.param_survey_title)),
                                surveyDetailJson
                                        .getString(context
                                                .getString(R.string.param_survey_description)),
                                surveyDetailJson
                                        .getString(context
                                                .getString(R.string.param_survey_modified_date)), indexName, indexDescription, indexFormDisplay, termsAndConditions, "No");
                    }
                    // getJSONArray throws when the forms key is missing, which ends the whole
                    // parse, so every survey must carry a forms array, including one that is
                    // skipped as unchanged.
                    JSONArray formJsonArray = surveyDetailJson
                            .getJSONArray(context
                                    .getString(R.string.param_forms));

                    if (formJsonArray != null && formJsonArray.length() > 0) {

                        for (int j = 0; j < formJsonArray.length(); j++) {
                            JSONObject formDetailJson = formJsonArray
                                    .getJSONObject(j);
                            // Parsed before the insert check, so a non-numeric form id throws
                            // NumberFormatException even for a survey that is otherwise skipped.
                            formId = Integer
                                    .parseInt(formDetailJson.getString(context
                                            .getString(R.string.param_form_id)));
                            if (!isSurveyExists) {
                                // The form whose order is 1 is stored with flag 1 and every other
                                // form with 0; for orders 1, 2 and 3 the flags are 1, 0 and 0.
                                // Apart from that flag, both calls pass the same values.
                                if (formDetailJson.getInt(context.getString(R.string.param_form_order)) == 1) {
                                    dbHelper.insertSurveyFormData(
                                            surveyId,
                                            formId,
                                            formDetailJson
                                                    .getString(context
                                                            .getString(R.string.param_form_title)),
                                            formDetailJson
                                                    .getString(context
                                                            .getString(R.string.param_form_description)), 1, formDetailJson.getInt(context.getString(R.string.param_form_order)), formDetailJson.getString(context.getString(R.string.param_last_form_compulsory)));
                                } else {
                                    dbHelper.insertSurveyFormData(
                                            surveyId,
                                            formId,
                                            formDetailJson
                                                    .getString(context
                                                            .getString(R.string.param_form_title)),
                                            formDetailJson
                                                    .getString(context
                                                            .getString(R.string.param_form_description)), 0, formDetailJson.getInt(context.getString(R.string.param_form_order)), formDetailJson.getString(context.getString(R.string.param_last_form_compulsory)));
                                }
                                // The comparison is exact and case sensitive, so only the string
                                // "Yes" triggers updateSurveyData.
                                if (formDetailJson.getString(context.getString(R.string.param_last_form_compulsory)).equals("Yes")) {
                                    dbHelper.updateSurveyData(surveyId, formDetailJson.getString(context.getString(R.string.param_last_form_compulsory)));
                                }
                            }
                            JSONArray questionJsonArray = formDetailJson
                                    .getJSONArray(context
                                            .getString(R.string.param_questions));
                            if (questionJsonArray != null
                                    && questionJsonArray.length() > 0) {
                                for (int k = 0; k < questionJsonArray.length(); k++) {
                                    JSONObject questionDetailJson = questionJsonArray
                                            .getJSONObject(k);
                                    questionId = Integer.parseInt(questionDetailJson.getString(context.getString(R.string.param_question_id)));
                                    if (!isSurveyExists) {
                                        // Question rows are keyed by the current formId.
                                        // is_required is read as a string and parsed to int, so a
                                        // non-numeric value throws NumberFormatException out of
                                        // executeService.
                                        dbHelper.insertSurveyQuestionData(formId, questionId,
                                                questionDetailJson.getString(context.getString(R.string.param_question_title))
                                                , questionDetailJson.getString(context.getString(R.string.param_answer_type))
                                                , questionDetailJson.getString(context.getString(R.string.param_note_text))
                                                , Integer.parseInt(questionDetailJson.getString(context.getString(R.string.param_is_required)))
                                                , questionDetailJson.getInt(context.getString(R.string.param_question_order)));
                                    }
                                    // Semantic options are read only for the two semantic answer
                                    // types, and only when the key is present; for any other type
                                    // such an array is ignored.
                                    if (questionDetailJson.getString(context.getString(R.string.param_answer_type)).equals(context.getString(R.string.surveydetail_answer_type_semantic)) ||
                                            questionDetailJson.getString(context.getString(R.string.param_answer_type)).equals(context.getString(R.string.surveydetail_answer_type_semantic_six))) {
                                        if (questionDetailJson.has(context.getString(R.string.param_semantic_answer_options))) {
                                            JSONArray semanticOptionArray = questionDetailJson.getJSONArray(context.getString(R.string.param_semantic_answer_options));
                                            if (semanticOptionArray != null
                                                    && semanticOptionArray.length() > 0) {
                                                for (int l = 0; l < semanticOptionArray.length(); l++) {
                                                    JSONObject semanticDetailJson = semanticOptionArray
                                                            .getJSONObject(l);
                                                    semanticId = Integer.parseInt(semanticDetailJson.getString(context.getString(R.string.param_semantic_id)));
                                                    if (!isSurveyExists) {
                                                        // Semantic rows are keyed by questionId alone, not
                                                        // by form or survey.
                                                        dbHelper.insertSurveySemanticData(questionId, semanticId,
                                                                semanticDetailJson.getString(context.getString(R.string.param_semantic_answer_label)));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Answer options are read for any answer type whenever the key
                                    // is present, so a semantic question can store both kinds of
                                    // option.
                                    if (questionDetailJson.has(context.getString(R.string.param_answer_options))) {
                                        JSONArray answerArray = questionDetailJson.getJSONArray(context.getString(R.string.param_answer_options));
                                        if (answerArray != null
                                                && answerArray.length() > 0) {
                                            for (int l = 0; l < answerArray.length(); l++) {
                                                JSONObject answerDetailJson = answerArray
                                                        .getJSONObject(l);
                                                answerId = Integer.parseInt(answerDetailJson.getString(context.getString(R.string.param_answer_id)));
                                                if (!isSurveyExists) {
                                                    dbHelper.insertSurveyAnswerData(questionId, answerId,
                                                            answerDetailJson.getString(context.getString(R.string.param_answer_label)));
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
                // Reached only when the whole survey array parsed without a JSONException. It
                // receives the ids of every survey in this reply, including those skipped as
                // unchanged.
                dbHelper.deleteAllOldSurvey(builder.toString());
            } else if (hasMessageKey) {
                message = responseJson.getString(context
                        .getString(R.string.key_message));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
