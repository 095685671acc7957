/*
 * Hands ViewModelProvider the one view model this screen needs, built from six dependencies passed
 * in once. The provider calls create only when it holds no matching instance, so the dependencies
 * serve the first creation and are then kept unused. Each create call builds a fresh
 * InspectScreenViewModel from the same stored objects, so two view models made by one factory
 * share the report and the use cases.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.syvinor.shake.internal.domain.models.ShakeReport;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds only InspectScreenViewModel. Every other requested class throws an
 * IllegalArgumentException.
 */
public final class InspectScreenViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final ShakeReport shakeReport;
    private final GetUserUseCase getUserUseCase;
    private final ReportPreviewGenerator reportPreviewGenerator;
    private final FeatureFlagProvider featureFlagProvider;
    private final HasUnreadTicketsUseCase hasUnreadTicketsUseCase;

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // A null class throws here, before the type check.
        Intrinsics.checkParameterIsNotNull(modelClass, "modelClass");
        // This is true for InspectScreenViewModel and for any of its supertypes, such as ViewModel
        // itself.
        if (modelClass.isAssignableFrom(InspectScreenViewModel.class)) {
            // The unchecked cast to T holds, because this branch runs only when T is
            // InspectScreenViewModel or one of its supertypes.
            return (T) (new InspectScreenViewModel(
                    this.application,
                    this.shakeReport,
                    this.getUserUseCase,
                    this.reportPreviewGenerator,
                    this.featureFlagProvider,
                    this.hasUnreadTicketsUseCase)
            );
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }

    public InspectScreenViewModelFactory(Application application,
                                 ShakeReport shakeReport,
                                 GetUserUseCase getUserUseCase,
                                 ReportPreviewGenerator reportPreviewGenerator,
                                 FeatureFlagProvider featureFlagProvider,
                                 HasUnreadTicketsUseCase hasUnreadTicketsUseCase) {
        super();
        // Only these three arguments are null-checked. The other dependencies may be null and are
        // passed through unchecked.
        Intrinsics.checkParameterIsNotNull(application, "application");
        Intrinsics.checkParameterIsNotNull(shakeReport, "shakeReport");
        Intrinsics.checkParameterIsNotNull(hasUnreadTicketsUseCase, "hasUnreadTicketsUseCase");
        this.application = application;
        this.shakeReport = shakeReport;
        this.getUserUseCase = getUserUseCase;
        this.reportPreviewGenerator = reportPreviewGenerator;
        this.featureFlagProvider = featureFlagProvider;
        this.hasUnreadTicketsUseCase = hasUnreadTicketsUseCase;
    }
}
