/*
 * Holds survey data flattened into one object: survey, form, question, answer choice and semantic
 * labels, plus the user's answer and the display and completion flags. Every field has a plain
 * getter and setter, and no logic ties the fields together. Which fields matter for a given
 * instance depends on the code that fills it.
 */
package com.galtefen.crowdmessenger.model;

public class SurveyModel {

    /**
     * Numeric ids are ints that default to 0, while text fields default to null.
     */
    private int surveySemanticId;
    private String surveySemanticLabel;
    /**
     * userAnswer and userAnswerId are strings, unlike surveyAnswerId, which is an int, so
     * comparing them needs a conversion.
     */
    private String userAnswer;
    private String userAnswerId;
    /**
     * surveyFormId, surveyQuestionId and surveyAnswerId are separate ints; nothing here links a
     * question to its form or an answer to its question.
     */
    private int surveyFormId;
    private String surveyFormTitle;
    private String surveyFormDescription;
    private int surveyAnswerId;
    private String surveyAnswerLabel;
    private int surveyQuestionId;
    private String surveyQuestionTitle;
    private String surveyQuestionNoteText;

    private String surveyAnswerType;
    /**
     * surveyIsRequired is an int flag, not a boolean, and the class does not restrict its values.
     */
    private int surveyIsRequired;
    private int surveyId;
    private String surveyTitle;
    private String surveyDescription;
    private String indexTitle;
    private String indexDescription;
    private String terms;
    /**
     * isIndexDisplay and isLastForm hold text, while isFormDisplay and isComplete hold ints, so
     * callers must test them in different ways.
     */
    private String isIndexDisplay;
    private String isLastForm;
    private int isFormDisplay;
    private int isComplete;
    /**
     * The counter is stored as given; nothing here increments it.
     */
    private int surveyResponseCount;

    public int getSurveySemanticId() {
        return surveySemanticId;
    }

    public void setSurveySemanticId(int surveySemanticId) {
        this.surveySemanticId = surveySemanticId;
    }

    public String getSurveySemanticLabel() {
        return surveySemanticLabel;
    }

    public void setSurveySemanticLabel(String surveySemanticLabel) {
        this.surveySemanticLabel = surveySemanticLabel;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public int getSurveyFormId() {
        return surveyFormId;
    }

    public void setSurveyFormId(int surveyFormId) {
        this.surveyFormId = surveyFormId;
    }

    public String getSurveyFormTitle() {
        return surveyFormTitle;
    }

    public void setSurveyFormTitle(String surveyFormTitle) {
        this.surveyFormTitle = surveyFormTitle;
    }

    public String getSurveyFormDescription() {
        return surveyFormDescription;
    }

    public void setSurveyFormDescription(String surveyFormDescription) {
        this.surveyFormDescription = surveyFormDescription;
    }

    public int getSurveyAnswerId() {
        return surveyAnswerId;
    }

    public void setSurveyAnswerId(int surveyAnswerId) {
        this.surveyAnswerId = surveyAnswerId;
    }

    public String getSurveyAnswerLabel() {
        return surveyAnswerLabel;
    }

    public void setSurveyAnswerLabel(String surveyAnswerLabel) {
        this.surveyAnswerLabel = surveyAnswerLabel;
    }

    public int getSurveyQuestionId() {
        return surveyQuestionId;
    }

    public void setSurveyQuestionId(int surveyQuestionId) {
        this.surveyQuestionId = surveyQuestionId;
    }

    public String getSurveyQuestionTitle() {
        return surveyQuestionTitle;
    }

    public void setSurveyQuestionTitle(String surveyQuestionTitle) {
        this.surveyQuestionTitle = surveyQuestionTitle;
    }

    public String getSurveyQuestionNoteText() {
        return surveyQuestionNoteText;
    }

    public void setSurveyQuestionNoteText(String surveyQuestionNoteText) {
        this.surveyQuestionNoteText = surveyQuestionNoteText;
    }

    public String getSurveyAnswerType() {
        return surveyAnswerType;
    }

    public void setSurveyAnswerType(String surveyAnswerType) {
        this.surveyAnswerType = surveyAnswerType;
    }

    public int getSurveyIsRequired() {
        return surveyIsRequired;
    }

    public void setSurveyIsRequired(int surveyIsRequired) {
        this.surveyIsRequired = surveyIsRequired;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    public String getSurveyTitle() {
        return surveyTitle;
    }

    public void setSurveyTitle(String surveyTitle) {
        this.surveyTitle = surveyTitle;
    }

    public String getSurveyDescription() {
        return surveyDescription;
    }

    public void setSurveyDescription(String surveyDescription) {
        this.surveyDescription = surveyDescription;
    }

    public String getUserAnswerId() {
        return userAnswerId;
    }

    /**
     * Stores the id as text, so the caller must convert a numeric id.
     */
    public void setUserAnswerId(String userAnswerId) {
        this.userAnswerId = userAnswerId;
    }

    public String getIndexTitle() {
        return indexTitle;
    }

    public void setIndexTitle(String indexTitle) {
        this.indexTitle = indexTitle;
    }

    public String getIndexDescription() {
        return indexDescription;
    }

    public void setIndexDescription(String indexDescription) {
        this.indexDescription = indexDescription;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getIsIndexDisplay() {
        return isIndexDisplay;
    }

    /**
     * Accepts any string, with no check against a fixed set of values.
     */
    public void setIsIndexDisplay(String isIndexDisplay) {
        this.isIndexDisplay = isIndexDisplay;
    }

    public int getIsFormDisplay() {
        return isFormDisplay;
    }

    /**
     * Stores an int flag; the bean does not limit it to 0 or 1.
     */
    public void setIsFormDisplay(int isFormDisplay) {
        this.isFormDisplay = isFormDisplay;
    }

    public int getSurveyResponseCount() {
        return surveyResponseCount;
    }

    /**
     * Replaces the stored count instead of adding to it.
     */
    public void setSurveyResponseCount(int surveyResponseCount) {
        this.surveyResponseCount = surveyResponseCount;
    }

    public int getIsComplete() {
        return isComplete;
    }

    /**
     * Overwrites the completion flag with whatever int is passed.
     */
    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }

    /**
     * Reads the isLastForm field. The accessor pair is named getLastForm and setLastForm, so bean
     * tools that derive property names from accessors see a property called lastForm.
     */
    public String getLastForm() {
        return isLastForm;
    }

    public void setLastForm(String isLastForm) {
        this.isLastForm = isLastForm;
    }
}
