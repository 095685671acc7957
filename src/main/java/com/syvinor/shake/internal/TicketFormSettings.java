package com.syvinor.shake.internal;

import com.syvinor.shake.R;
import com.syvinor.shake.report.FeedbackType;

import java.util.Arrays;
import java.util.List;

/**
 * What the new-ticket form shows: the email field and its preset value, the inspect button and the
 * feedback-type picker.
 */
public final class TicketFormSettings {
    private final String emailField = "";
    private final boolean enableEmailField = true;
    private final boolean enableInspectScreen = true;
    private final boolean feedbackTypeEnabled = true;
    private final List<FeedbackType> feedbackTypes = Arrays.asList(
            new FeedbackType(R.string.shake_sdk_feedback_type_bug, "bug"),
            new FeedbackType(R.string.shake_sdk_feedback_type_suggestion, "suggestion"),
            new FeedbackType(R.string.shake_sdk_feedback_type_question, "question"));

    /**
     * An empty value lets the form use the email the user typed last time.
     */
    public String getEmailField() {
        return emailField;
    }

    public boolean isEnableEmailField() {
        return enableEmailField;
    }

    public boolean isEnableInspectScreen() {
        return enableInspectScreen;
    }

    public boolean isFeedbackTypeEnabled() {
        return feedbackTypeEnabled;
    }

    /**
     * The feedback types the picker offers; the first is chosen until the user picks another.
     */
    public List<FeedbackType> getFeedbackTypes() {
        return feedbackTypes;
    }
}
