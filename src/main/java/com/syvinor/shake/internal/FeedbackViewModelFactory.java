/*
 * Builds the view model for the new-ticket screen, passing it the report, the sending handler, the
 * feedback types and several use cases that the factory holds. The constructor rejects a null for
 * any of its nine arguments, and create hands the same stored instances to every view model it
 * makes, so those view models share them. A request for any class other than NewTicketViewModel or
 * one of its supertypes ends in an IllegalArgumentException.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.report.FeedbackType;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FeedbackViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final ShakeReport shakeReport;
    private final ShakeReportHandler sendUseCase;
    private final List<FeedbackType> feedbackTypes;
    private final AttachmentFactory attachmentsBuilder;
    private final HasUnreadTicketsUseCase hasUnreadTicketsUseCase;
    private final ObserveBrandingUseCase observeBrandingUseCase;
    private final SetFeedbackTypeUseCase saveFeedbackTypeUseCase;
    private final FeedbackTypeProvider loadFeedbackTypeUseCase;

    public FeedbackViewModelFactory(
            Application application,
            ShakeReport shakeReport,
            ShakeReportHandler sendUseCase,
            List<FeedbackType> feedbackTypes,
            AttachmentFactory attachmentsBuilder,
            HasUnreadTicketsUseCase hasUnreadTicketsUseCase,
            ObserveBrandingUseCase observeBrandingUseCase,
            SetFeedbackTypeUseCase saveFeedbackTypeUseCase,
            FeedbackTypeProvider loadFeedbackTypeUseCase
    ) {
        // A null argument stops construction before any field is stored.
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(shakeReport, "shakeReport");
        Intrinsics.checkNotNullParameter(sendUseCase, "sendUseCase");
        Intrinsics.checkNotNullParameter(feedbackTypes, "feedbackTypes");
        Intrinsics.checkNotNullParameter(attachmentsBuilder, "attachmentsBuilder");
        Intrinsics.checkNotNullParameter(hasUnreadTicketsUseCase, "hasUnreadTicketsUseCase");
        Intrinsics.checkNotNullParameter(observeBrandingUseCase, "observeBrandingUseCase");
        Intrinsics.checkNotNullParameter(saveFeedbackTypeUseCase, "saveFeedbackTypeUseCase");
        Intrinsics.checkNotNullParameter(loadFeedbackTypeUseCase, "loadFeedbackTypeUseCase");
        this.application = application;
        this.shakeReport = shakeReport;
        this.sendUseCase = sendUseCase;
        this.feedbackTypes = feedbackTypes;
        this.attachmentsBuilder = attachmentsBuilder;
        this.hasUnreadTicketsUseCase = hasUnreadTicketsUseCase;
        this.observeBrandingUseCase = observeBrandingUseCase;
        this.saveFeedbackTypeUseCase = saveFeedbackTypeUseCase;
        this.loadFeedbackTypeUseCase = loadFeedbackTypeUseCase;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // isAssignableFrom is true when modelClass is NewTicketViewModel or a supertype of it, so
        // asking for ViewModel.class itself also returns a NewTicketViewModel.
        if (modelClass.isAssignableFrom(NewTicketViewModel.class)) {
            // The unchecked cast holds because the check above proved that a NewTicketViewModel
            // fits T.
            return (T) new NewTicketViewModel(
                    application,
                    shakeReport,
                    sendUseCase,
                    feedbackTypes,
                    attachmentsBuilder,
                    hasUnreadTicketsUseCase,
                    observeBrandingUseCase,
                    saveFeedbackTypeUseCase,
                    loadFeedbackTypeUseCase
            );
        } else {
            // Any unrelated view model class lands here, since the factory builds only one kind.
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
