/*
 * Registers an end-user id. It validates the id, leaves an identical registration alone,
 * unregisters a different existing user, and then stores the new id and triggers a user sync.
 * Validation failures return early after a warning, and exceptions from the repository or the
 * other use cases are logged and not rethrown.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.User;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class RegisterUserUseCase extends UseCase {

    private final UserRepository userRepository;
    private final UnregisterUserUseCase unregisterUserUseCase;
    private final SyncUserUseCase syncUserUseCase;

    /**
     * Wraps the id to register, and equality compares only that id.
     */
    public final static class Params {
        private final String id;

        public Params(String id) {
            Intrinsics.checkNotNullParameter(id, "id");
            this.id = id;
        }

        public final String getId() {
            return this.id;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Params)) {
                return false;
            }
            Params that = (Params) other;
            if (!Intrinsics.areEqual(this.id, that.id)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.id.hashCode();
        }

        @Override
        public String toString() {
            return "Params(id=" + this.id + ")";
        }
    }

    public RegisterUserUseCase(UserRepository userRepository, UnregisterUserUseCase unregisterUserUseCase, SyncUserUseCase syncUserUseCase) {
        super();
        Intrinsics.checkNotNullParameter(userRepository, "userRepository");
        Intrinsics.checkNotNullParameter(unregisterUserUseCase, "unregisterUserUseCase");
        Intrinsics.checkNotNullParameter(syncUserUseCase, "syncUserUseCase");
        this.userRepository = userRepository;
        this.unregisterUserUseCase = unregisterUserUseCase;
        this.syncUserUseCase = syncUserUseCase;
    }

    @Override
    public Object execute(Object params) {
        // The cast runs before the try block, so a non-Params argument throws ClassCastException
        // here. A null argument passes through and is rejected as a missing id.
        execute((Params) params);
        return Unit.INSTANCE;
    }

    public void execute(final Params params) {
        try {
            String endUserId = params == null ? null : params.getId();
            ShakeLogger.info("Registering user...");
            // Accepted ids have between 1 and 256 characters: a 256-character id passes and a
            // 257-character id is rejected.
            if (endUserId == null || endUserId.length() == 0) {
                ShakeLogger.warn("Cannot register user. Id not provided");
                return;
            } else if (endUserId.length() > 256) {
                ShakeLogger.warn("Cannot register user. Max id length is 256");
                return;
            }
            User currentUser = this.userRepository.getUser();
            if (currentUser != null) {
                // If the stored user has the same end-user id, nothing changes: there is no
                // unregister, no new id and no sync.
                if (Intrinsics.areEqual(currentUser.getEndUserId(), endUserId)) {
                    ShakeLogger.debug("User already registered. Skipping registration.");
                    return;
                }
                ShakeLogger.debug("User already registered.");
                // Runs before setEndUserId, while the repository still holds the previous user.
                this.unregisterUserUseCase.execute(null);
            }
            this.userRepository.setEndUserId(endUserId);
            // The sync runs only after the new id is stored.
            this.syncUserUseCase.execute(null);
        } catch (Exception e) {
            ShakeLogger.error("Failed to register user.", e);
        }
    }
}
