package com.syvinor.shake.internal;

import kotlin.coroutines.Continuation;

public abstract class UseCase2<Params, Result> {
    public UseCase2() {
    }

    // Calls execute with default values for the arguments flagged in mask
    public static Object execute(UseCase2 useCase, Object params, Continuation continuation, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: execute");
        }
        return useCase.execute((mask & 1) != 0 ? null : params, continuation);
    }

    public abstract Object execute(Params params, Continuation<? super Result> continuation);
}
