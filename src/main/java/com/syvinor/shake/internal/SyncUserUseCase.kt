/*
 * Syncs the stored user in the background. A missing or already synced user is skipped, and a
 * logged-in user is updated. Any other user is fetched, after which chat is connected and tickets
 * are fetched. Each new call requests cancellation of any sync still running before it starts its
 * own job.
 */
package com.syvinor.shake.internal

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class SyncUserUseCase(
    private val userRepository: UserRepository,
    private val connectChatUseCase: ChatUserSync,
    private val fetchTicketsUseCase: FetchTicketsUseCase
) : UseCase<Unit, Unit>() {

    private var syncJob: Job? = null
    private val scope = CoroutineScope(Dispatchers.Default)

    override fun execute(params: Unit?) {
        try {
            ShakeLogger.info("Syncing user...")

            val user = userRepository.getUser()
            if (user == null) {
                ShakeLogger.debug("User not existing. Skipping sync.")
                return
            }

            if (user.isSynced) {
                ShakeLogger.debug("User already synced. Skipping sync.")
                return
            }

            // Only the most recent job is kept in syncJob. A cancelled one ends with a
            // CancellationException, which the inner catch does not log.
            syncJob?.cancel()
            syncJob = scope.launch {
                try {
                    if (userRepository.isLoggedIn()) {
                        userRepository.syncUser()
                        ShakeLogger.info("User updated.")
                    } else {
                        userRepository.fetchUser()
                        ShakeLogger.info("User registered.")
                        // Chat connection and ticket fetching run only after fetchUser returns
                        // normally, because any exception jumps straight to the catch.
                        connectChatUseCase.execute()
                        fetchTicketsUseCase.execute()
                    }
                } catch (e: Exception) {
                    // A newer sync cancels this one, which is no failure.
                    if (e !is CancellationException) ShakeLogger.error("Failed to sync user.", e)
                }
            }
        } catch (e: Exception) {
            // Catches failures thrown before the launch, such as from getUser, so execute does not
            // pass an Exception on to its caller.
            ShakeLogger.error("Failed to sync user.", e)
        }
    }

}
