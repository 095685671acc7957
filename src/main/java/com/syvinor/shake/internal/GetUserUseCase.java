/*
 * Takes no input and returns whatever UserRepository.getUser reports, with no caching or change of
 * its own.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.User;

import kotlin.jvm.internal.Intrinsics;

public final class GetUserUseCase extends UseCase<kotlin.Unit, User> {

    private final UserRepository userRepository;

    public GetUserUseCase(UserRepository userRepository){
        Intrinsics.checkNotNullParameter(userRepository, "userRepository");
        this.userRepository = userRepository;
    }


    @Override
    public User execute(kotlin.Unit params) {

        return userRepository.getUser();
    }
}
