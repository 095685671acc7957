/*
 * Returns a ticket stream for one ticket id, but only when a stored user has a non-empty id;
 * otherwise execute returns null instead of a Flow, so callers must check for null. Params is a
 * value holder whose equality and hash depend only on ticketId.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Ticket;
import com.syvinor.shake.internal.domain.models.User;

public final class GetTicketUseCase extends UseCase<GetTicketUseCase.Params, kotlinx.coroutines.flow.Flow<? extends Ticket>> {

    private final SupportRepository ticketRepository;
    private final UserRepository userRepository;

    @Override
    public kotlinx.coroutines.flow.Flow<Ticket> execute(Params params) {

        // A null params object falls back to an empty ticket id, which is still passed to
        // observeTicket if the user check passes.
        String ticketId = "";
        if (params != null) {
            ticketId = params.getTicketId();
        }

        User user = userRepository.getUser();
        // A missing user, a null user id and a zero-length user id all stop here, before the
        // ticket repository is touched.
        if (!(user != null && user.getUserId() != null && user.getUserId().length() != 0)) {
            return null;
        }
        return ticketRepository.observeTicket(ticketId);
    }

    public GetTicketUseCase(SupportRepository ticketRepository, UserRepository userRepository) {
        this.ticketRepository = ticketRepository;
        this.userRepository = userRepository;
    }


    public static final class Params {
        private final String ticketId;

        public final String getTicketId() {
            return this.ticketId;
        }

        public Params(String ticketId) {
            this.ticketId = ticketId;
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (!(o instanceof Params)) {
                return false;
            } else {
                Params other = (Params) o;
                return kotlin.jvm.internal.Intrinsics.areEqual(this.ticketId, other.ticketId);
            }
        }

        @Override
        public int hashCode() {
            return this.ticketId.hashCode();
        }

        @Override
        public String toString() {
            return "Params(ticketId=" + this.ticketId + ')';
        }
    }
}
