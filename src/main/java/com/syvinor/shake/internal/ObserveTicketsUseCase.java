package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Ticket;
import com.syvinor.shake.internal.domain.models.User;

import java.util.List;

public final class ObserveTicketsUseCase extends UseCase<l.s, kotlinx.coroutines.s2.b_2<? extends List<? extends Ticket>>> {
    private final SupportRepository ticketRepository;
    private final UserRepository userRepository;

    public ObserveTicketsUseCase(SupportRepository ticketRepository, UserRepository userRepository) {
        super();
        l.z.d.l_2.e(ticketRepository, "ticketRepository");
        l.z.d.l_2.e(userRepository, "userRepository");
        this.ticketRepository = ticketRepository;
        this.userRepository = userRepository;
    }

    @Override
    public kotlinx.coroutines.s2.b_2<List<Ticket>> execute(l.s unit) {
        User user = this.userRepository.getUser();
        String str = null;
        if (user != null) {
            str = user.getUserId();
        }
        boolean z = true;
        if (str != null && str.length() != 0) {
            z = false;
        }
        if (!z) {
            return this.ticketRepository.observeActiveTickets();
        }
        return null;
    }
}
