/*
 * Keeps each form option in a plain field with a getter and setter and no validation, so a null
 * list or email is stored as given.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.R;
import com.syvinor.shake.report.FeedbackType;

import java.util.Arrays;
import java.util.List;

/**
 * What the new-ticket form shows: the email field and its preset value, the inspect button and the
 * feedback-type picker with the host's feedback types. The host sets them through
 * AppContextProvider.getSettings(); a form opened after the change shows it.
 */
public final class TicketFormSettings {
    private String emailField = "";
    private boolean enableEmailField = true;
    private boolean enableInspectScreen = true;
    private boolean feedbackTypeEnabled = true;
    /**
     * Arrays.asList returns a fixed-size list backed by an array: set works, but add or remove on
     * the default list throws UnsupportedOperationException. Each default pairs a string resource
     * with a key such as "bug".
     */
    private List<FeedbackType> feedbackTypes = Arrays.asList(
            new FeedbackType(R.string.shake_sdk_feedback_type_bug, "bug"),
            new FeedbackType(R.string.shake_sdk_feedback_type_suggestion, "suggestion"),
            new FeedbackType(R.string.shake_sdk_feedback_type_question, "question"));

    /**
     * An empty value lets the form use the email the user typed last time.
     */
    public String getEmailField() {
        return emailField;
    }

    /**
     * Any string is accepted, including null; the default is the empty string.
     */
    public void setEmailField(String emailField) {
        this.emailField = emailField;
    }

    public boolean isEnableEmailField() {
        return enableEmailField;
    }

    public void setEnableEmailField(boolean enableEmailField) {
        this.enableEmailField = enableEmailField;
    }

    public boolean isEnableInspectScreen() {
        return enableInspectScreen;
    }

    public void setEnableInspectScreen(boolean enableInspectScreen) {
        this.enableInspectScreen = enableInspectScreen;
    }

    public boolean isFeedbackTypeEnabled() {
        return feedbackTypeEnabled;
    }

    public void setFeedbackTypeEnabled(boolean feedbackTypeEnabled) {
        this.feedbackTypeEnabled = feedbackTypeEnabled;
    }

    /**
     * The feedback types the picker offers; the first is chosen until the user picks another.
     */
    public List<FeedbackType> getFeedbackTypes() {
        return feedbackTypes;
    }

    /**
     * Stores the caller's list by reference rather than copying it, so later changes to that list
     * show through getFeedbackTypes.
     */
    public void setFeedbackTypes(List<FeedbackType> feedbackTypes) {
        this.feedbackTypes = feedbackTypes;
    }
}
