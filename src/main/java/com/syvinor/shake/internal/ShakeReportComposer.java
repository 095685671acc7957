/*
 * Copies a user's report form into a ShakeReport. fillReport takes the first image attachment as
 * the screenshot and the first video as the video, and sets title and email from the description
 * and email. It then rebuilds the file list from the report's existing files plus each attachment
 * that is neither the chosen screenshot nor video. A chosen feedback type is added to the tags and
 * set as the feedback type.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.report.FeedbackType;
import com.syvinor.shake.report.ShakeFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ShakeReportComposer {

    private final String findVideoFile(List<Attachment> attachments) {
        for (Attachment attachment : attachments) {
            if (attachment.isVideo()) {
                return attachment.getEditingFile();
            }
        }

        return null;
    }

    public final void fillReport(ShakeReport shakeReport, ReportInput userInput) {
        List<Attachment> attachments = userInput.getAttachments();
        String title = userInput.getDescription();
        String email = userInput.getEmail();
        // Each finder returns the editing-file path of the first match, or null if no attachment
        // matches.
        String localScreenshot = this.findImageFile(userInput.getAttachments());
        String localVideo = findVideoFile(userInput.getAttachments());
        FeedbackType feedbackType = findFeedbackType(userInput.getFeedbackTypeId(), userInput.getFeedbackTypes());

        shakeReport.setTitle(title);
        shakeReport.setTesterEmail(email);
        shakeReport.setLocalScreenshot(localScreenshot);
        shakeReport.setLocalVideo(localVideo);
        // Must run after the screenshot and video setters, because collectLocalFiles compares
        // attachments against the values already stored on the report.
        shakeReport.setLocalFiles(collectLocalFiles(shakeReport, attachments));

        if (feedbackType != null) {
            shakeReport.getTags().add(feedbackType.getTag());
            shakeReport.setFeedbackType(feedbackType.getTag());
        }
    }

    private final FeedbackType findFeedbackType(Integer feedbackTypeId, List<FeedbackType> feedbackTypes) {
        // The id is a list position, not a lookup key: id 1 with types [bug, idea] selects idea,
        // and an id past the end throws.
        return feedbackTypeId == null ? null : feedbackTypes.get(feedbackTypeId);
    }


    private final String findImageFile(List<Attachment> attachments) {
        for (Attachment attachment : attachments) {
            if (attachment.isImage()) {
                return attachment.getEditingFile();
            }
        }

        return null;
    }

    private final List<ShakeFile> collectLocalFiles(ShakeReport shakeReport, List<Attachment> attachments) {
        List<ShakeFile> files = new ArrayList<>();

        // Starts from the report's current files, so earlier entries stay ahead of the
        // attachments.
        files.addAll(shakeReport.getLocalFiles());

        if (attachments != null) {
            Iterator<Attachment> iterator = attachments.iterator();

            while (iterator.hasNext()) {
                Attachment attachment = iterator.next();
                // areEqual treats two nulls as equal, so when there is no screenshot, an
                // attachment whose editing file is null is also left out.
                if (!kotlin.jvm.internal.Intrinsics.areEqual(attachment.getEditingFile(), shakeReport.getLocalScreenshot()) &&
                        !kotlin.jvm.internal.Intrinsics.areEqual(attachment.getEditingFile(), shakeReport.getLocalVideo())) {

                    ShakeFile file = new ShakeFile(attachment.getFileName(), attachment.getEditingFile());

                    files.add(file);
                }
            }
        }

        return files;
    }

}
