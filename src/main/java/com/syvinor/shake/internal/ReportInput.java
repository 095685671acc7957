/*
 * Immutable value holder for what the user entered on the report form: an optional feedback type
 * id, the list of available types, description, email and attachments. ShakeReportComposer reads
 * it through the getters to fill a report. equals compares all five fields and hashCode combines
 * them in the same order.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.report.FeedbackType;

import java.util.List;

/**
 * Input data for the report that user has filled when submitting a Shake report.
 */
public final class ReportInput {
    /**
     * Null means no type was chosen; when set, ShakeReportComposer uses it as a position in
     * feedbackTypes, e.g. 2 picks the third entry.
     */
    private final Integer feedbackTypeId;

    private final List<FeedbackType> feedbackTypes;

    private final String description;

    private final String email;

    /**
     * ShakeReportComposer treats the first image and the first video here as the screenshot and
     * video, and the remaining attachments as extra files.
     */
    private final List<Attachment> attachments;

    public final List<Attachment> getAttachments() {
        return this.attachments;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getEmail() {
        return this.email;
    }

    public final Integer getFeedbackTypeId() {
        return this.feedbackTypeId;
    }

    public final List<FeedbackType> getFeedbackTypes() {
        return this.feedbackTypes;
    }

    public ReportInput(Integer feedbackTypeId, List<FeedbackType> feedbackTypes, String description, String email, List<Attachment> attachments) {
        this.feedbackTypeId = feedbackTypeId;
        this.feedbackTypes = feedbackTypes;
        this.description = description;
        this.email = email;
        this.attachments = attachments;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ReportInput)) {
            return false;
        } else {
            ReportInput other = (ReportInput) o;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.feedbackTypeId, other.feedbackTypeId)) {
                return false;
            } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.feedbackTypes, other.feedbackTypes)) {
                return false;
            } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.description, other.description)) {
                return false;
            } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.email, other.email)) {
                return false;
            } else {
                return kotlin.jvm.internal.Intrinsics.areEqual(this.attachments, other.attachments);
            }
        }
    }

    @Override
    public int hashCode() {
        Integer typeId = this.feedbackTypeId;
        int typeIdHash = typeId == null ? 0 : typeId.hashCode();

        // Standard 31-multiplier hash over the five fields in declaration order; feedbackTypeId is
        // the only field given a zero hash when null.
        return (((typeIdHash * 31 + this.feedbackTypes.hashCode()) * 31 + this.description.hashCode()) * 31 + this.email.hashCode()) * 31 + this.attachments.hashCode();
    }

    @Override
    public String toString() {
        return "ShakeReportInput(feedbackTypeId=" + this.feedbackTypeId + ", feedbackTypes=" + this.feedbackTypes + ", description=" + this.description + ", email=" + this.email + ", attachments=" + this.attachments + ')';
    }
}
