/*
 * Gives a flow of unread tickets, but only once a user with an id is known. The user is read from
 * the user repository on each execute call, and the ticket repository supplies the flow.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Ticket;
import com.syvinor.shake.internal.domain.models.User;

import java.util.List;

public final class ObserveTicketsUseCase extends UseCase<kotlin.Unit, kotlinx.coroutines.flow.Flow<? extends List<? extends Ticket>>> {
    private final SupportRepository ticketRepository;
    private final UserRepository userRepository;

    public ObserveTicketsUseCase(SupportRepository ticketRepository, UserRepository userRepository) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ticketRepository, "ticketRepository");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(userRepository, "userRepository");
        this.ticketRepository = ticketRepository;
        this.userRepository = userRepository;
    }

    @Override
    public kotlinx.coroutines.flow.Flow<List<Ticket>> execute(kotlin.Unit unit) {
        User user = this.userRepository.getUser();
        String userId = null;
        if (user != null) {
            userId = user.getUserId();
        }
        // A null user, a null id and an empty id all count as no id, and then execute returns null
        // rather than a flow, so callers must check the result for null.
        boolean noUserId = true;
        if (userId != null && userId.length() != 0) {
            noUserId = false;
        }
        if (!noUserId) {
            return this.ticketRepository.observeUnreadTickets();
        }
        return null;
    }
}
