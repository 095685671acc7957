/*
 * Lets ViewModelProvider build ActivityHistoryDetailViewModel from the application, title
 * resource, rows, logger and unread-tickets use case given to its constructor.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds the activity history detail view model. Every create call returns a new instance sharing
 * the same data list.
 */
public final class ActivityHistoryDetailViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final int titleRes;
    private final ArrayList<ActivityHistoryItem> data;
    private final ActivityHistoryDetailLogger exporter;
    /**
     * exporter is not null-checked and is passed through as given.
     */
    private final HasUnreadTicketsUseCase hasUnreadTicketsUseCase;

    public ActivityHistoryDetailViewModelFactory(Application application, int titleRes,
                                      ArrayList<ActivityHistoryItem> data,
                                      ActivityHistoryDetailLogger exporter,
                                      HasUnreadTicketsUseCase hasUnreadTicketsUseCase) {
        // Each check throws at once, naming the parameter, before any field is set; titleRes is a
        // primitive and needs none.
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(hasUnreadTicketsUseCase, "hasUnreadTicketsUseCase");
        this.application = application;
        this.titleRes = titleRes;
        this.data = data;
        this.exporter = exporter;
        this.hasUnreadTicketsUseCase = hasUnreadTicketsUseCase;
    }

    /**
     * ViewModelProvider calls this only when its store has no instance for the requested key, so
     * the same owner gets the earlier view model back afterwards.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");

        // isAssignableFrom also accepts supertypes, so asking for ViewModel itself still returns
        // ActivityHistoryDetailViewModel. Any other class throws.
        if (modelClass.isAssignableFrom(ActivityHistoryDetailViewModel.class)) {
            // The unchecked cast holds because modelClass was just checked to be
            // ActivityHistoryDetailViewModel or one of its supertypes.
            return (T) new ActivityHistoryDetailViewModel(application, titleRes, data, exporter, hasUnreadTicketsUseCase);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
