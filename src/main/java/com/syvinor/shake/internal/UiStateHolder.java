/*
 * Holds four boolean screen flags as state flows, all starting false: loading, refreshing, sending
 * and an open panel. The getters hand out the mutable flows themselves, so any holder of one can
 * both observe and change the flag, for instance with toggle.
 */
package com.syvinor.shake.internal;

public final class UiStateHolder {
    /**
     * Loading is set up at its declaration and the other three in the constructor; either way each
     * starts as false.
     */
    private final kotlinx.coroutines.flow.MutableStateFlow<Boolean> loading = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(Boolean.FALSE);
    private final kotlinx.coroutines.flow.MutableStateFlow<Boolean> panelOpen;
    private final kotlinx.coroutines.flow.MutableStateFlow<Boolean> refreshing;
    private final kotlinx.coroutines.flow.MutableStateFlow<Boolean> sending;

    public UiStateHolder() {
        Boolean initial = Boolean.FALSE;
        this.refreshing = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(initial);
        this.sending = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(initial);
        this.panelOpen = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(initial);
    }

    public final kotlinx.coroutines.flow.MutableStateFlow<Boolean> getPanelOpen() {
        return this.panelOpen;
    }

    public final kotlinx.coroutines.flow.MutableStateFlow<Boolean> getRefreshing() {
        return this.refreshing;
    }

    public final kotlinx.coroutines.flow.MutableStateFlow<Boolean> getSending() {
        return this.sending;
    }

    public final kotlinx.coroutines.flow.MutableStateFlow<Boolean> getLoading() {
        return this.loading;
    }
}
