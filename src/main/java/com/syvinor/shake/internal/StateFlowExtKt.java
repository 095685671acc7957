package com.syvinor.shake.internal;

public final class StateFlowExtKt {
    /**
     * Flips the stored Boolean. A null value would fail when it is unboxed.
     */
    public static final void toggle(kotlinx.coroutines.s2.i_2<Boolean> state) {
        l.z.d.l_2.e(state, "<this>");
        state.setValue(Boolean.valueOf(!state.getValue().booleanValue()));
    }
}
