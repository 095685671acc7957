package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.AppRegister;

import kotlin.coroutines.Continuation;

public interface AppRegisterService {

    /**
     * Both are suspend functions resolving to a Boolean result.
     */
    public Object registerApp(AppRegister appRegister, Continuation<? super Boolean> callback);

    public Object registerUser(String userId, String email, Continuation<? super Boolean> callback);
}
