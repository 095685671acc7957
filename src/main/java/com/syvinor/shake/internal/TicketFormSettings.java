package com.syvinor.shake.internal;

/**
 * What the new-ticket form shows: the email field and its preset value, the inspect button and the
 * feedback-type picker.
 */
public final class TicketFormSettings {
    private final String emailField = "";
    private final boolean enableEmailField = true;
    private final boolean enableInspectScreen = true;
    private final boolean feedbackTypeEnabled = true;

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
}
