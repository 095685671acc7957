package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.User;

import java.util.Map;

/**
 * A single current user: getUser and clearUser take no id or key.
 */
public interface UserRepository {
    void clearUser();

    boolean isLoggedIn();

    void setUserId(String userId);

    void setEmail(String email);

    void setTraits(Map<String, String> traits);

    User getUser();

    Object syncUser(kotlin.coroutines.Continuation<? super kotlin.Unit> completion);

    Object fetchUser(kotlin.coroutines.Continuation<? super kotlin.Unit> completion);

}
