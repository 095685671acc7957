package com.syvinor.shake.internal;

/**
 * Four independent flags that all start false. The holders are returned directly, so callers set
 * them, for example with toggle.
 */
public final class UiStateHolder {
    private final kotlinx.coroutines.s2.i_2<Boolean> loading = kotlinx.coroutines.s2.o_2.a(Boolean.FALSE);
    private final kotlinx.coroutines.s2.i_2<Boolean> panelOpen;
    private final kotlinx.coroutines.s2.i_2<Boolean> refreshing;
    private final kotlinx.coroutines.s2.i_2<Boolean> sending;

    public UiStateHolder() {
        Boolean initial = Boolean.FALSE;
        this.refreshing = kotlinx.coroutines.s2.o_2.a(initial);
        this.sending = kotlinx.coroutines.s2.o_2.a(initial);
        this.panelOpen = kotlinx.coroutines.s2.o_2.a(initial);
    }

    public final kotlinx.coroutines.s2.i_2<Boolean> getPanelOpen() {
        return this.panelOpen;
    }

    public final kotlinx.coroutines.s2.i_2<Boolean> getRefreshing() {
        return this.refreshing;
    }

    public final kotlinx.coroutines.s2.i_2<Boolean> getSending() {
        return this.sending;
    }

    public final kotlinx.coroutines.s2.i_2<Boolean> getLoading() {
        return this.loading;
    }
}
