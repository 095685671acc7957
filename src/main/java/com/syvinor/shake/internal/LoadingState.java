/*
 * Holds a loading flag as a state flow starting at false; reset hands that flow to the toggle
 * helper rather than assigning a value.
 */
package com.syvinor.shake.internal;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class LoadingState {

    private final MutableStateFlow<Boolean> loading = StateFlowKt.MutableStateFlow(Boolean.FALSE);

    public final MutableStateFlow<Boolean> getLoading() {
        return loading;
    }

    public final void reset() {
        StateFlowExtKt.toggle(loading);
    }
}
