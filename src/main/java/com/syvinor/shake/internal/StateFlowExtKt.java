/*
 * Flips a boolean state flow, so false becomes true; the read and the write are two separate
 * steps.
 */
package com.syvinor.shake.internal;

public final class StateFlowExtKt {
    public static final void toggle(kotlinx.coroutines.flow.MutableStateFlow<Boolean> state) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(state, "<this>");
        state.setValue(Boolean.valueOf(!state.getValue().booleanValue()));
    }
}
