/*
 * Gives ViewModelProvider a way to build ActivityHistoryViewModel with constructor arguments,
 * which a factory needing no arguments could not supply.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.syvinor.shake.internal.domain.models.ShakeReport;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds only ActivityHistoryViewModel, from the dependencies given here. Any other requested
 * class throws IllegalArgumentException.
 */
public final class ActivityHistoryViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final ShakeReport shakeReport;
    private final ActivityHistoryLogger exportUseCase;
    private final HasUnreadTicketsUseCase hasUnreadTicketsUseCase;

    public ActivityHistoryViewModelFactory(
            Application application,
            ShakeReport shakeReport,
            ActivityHistoryLogger exportUseCase,
            HasUnreadTicketsUseCase hasUnreadTicketsUseCase
    ) {
        // exportUseCase is the one argument not checked, so it may be null and is passed on as it
        // is.
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(shakeReport, "shakeReport");
        Intrinsics.checkNotNullParameter(hasUnreadTicketsUseCase, "hasUnreadTicketsUseCase");
        // The checks above each throw at once, naming the parameter, so no factory is built with
        // those fields null.
        this.application = application;
        this.shakeReport = shakeReport;
        this.exportUseCase = exportUseCase;
        this.hasUnreadTicketsUseCase = hasUnreadTicketsUseCase;
    }

    /**
     * Called by ViewModelProvider only when its store holds no matching view model, so each store
     * gets one instance built from the arguments kept here.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // isAssignableFrom also accepts a request for a supertype of ActivityHistoryViewModel,
        // such as ViewModel itself.
        if (modelClass.isAssignableFrom(ActivityHistoryViewModel.class)) {
            // The unchecked cast holds because of the check above, while a request such as
            // ActivityHistoryDetailViewModel.class fails that check and reaches the throw below.
            return (T) new ActivityHistoryViewModel(application, shakeReport, exportUseCase, hasUnreadTicketsUseCase);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
