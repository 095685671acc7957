package com.syvinor.shake.internal

import com.syvinor.shake.internal.helpers.BackgroundCallback
import com.syvinor.shake.internal.helpers.BackgroundObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ChatSynchronizer(
    private val backgroundObserver: BackgroundObserver,
    private val ticketRepository: SupportRepository,
    private val userRepository: UserRepository,
) : BackgroundCallback {

    /**
     * Coroutines started here keep running after the call that launched them returns; nothing in
     * this class cancels this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    fun observe() {
        backgroundObserver.addCallback(this)
        backgroundObserver.startObserving()
    }

    /**
     * On each return to foreground, resends the read receipts not yet synced. Nothing happens
     * if there is no user or the user has no id.
     */
    override fun onAppForeground() {
        scope.launch {
            val localUser = userRepository.getUser() ?: return@launch
            val userId = localUser.userId ?: return@launch

            ticketRepository.syncReadReceipts(userId)
        }
    }

    override fun onAppBackground() {
    }
}
