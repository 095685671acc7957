/*
 * Supplies MarkViewModel instances to a ViewModelProvider, each built with the stored Application.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds only MarkViewModel; any other requested class throws IllegalArgumentException.
 */
public final class MarkViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;

    public MarkViewModelFactory(Application application) {
        this.application = application;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom also accepts a supertype, so a request for ViewModel itself also gets a
        // MarkViewModel; the unchecked cast relies on this test.
        if (modelClass.isAssignableFrom(MarkViewModel.class)) {
            return (T) new MarkViewModel(application);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
