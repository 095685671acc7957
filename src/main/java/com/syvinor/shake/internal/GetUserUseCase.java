package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.User;

import kotlin.jvm.internal.Intrinsics;

public final class GetUserUseCase extends UseCase<DeviceMetrics.Params, User> {

    private final UserRepository userRepository;

    public GetUserUseCase(UserRepository userRepository){
        Intrinsics.checkNotNullParameter(userRepository, "userRepository");
        this.userRepository = userRepository;
    }


    @Override
    public User execute(DeviceMetrics.Params params) {

        return userRepository.getUser();
    }
}
