package com.syvinor.shake.internal;

public final class FetchTicketsCallback implements k.c.c.a.a_2 {
    private final FetchTicketsUseCase fetchTicketsUseCase;

    public FetchTicketsCallback(FetchTicketsUseCase fetchTicketsUseCase) {
        l.z.d.l_2.e(fetchTicketsUseCase, "fetchTicketsUseCase");
        this.fetchTicketsUseCase = fetchTicketsUseCase;
    }

    @Override
    public void call(Object... args) {
        l.z.d.l_2.e(args, "args");
        UseCase.execute$default(this.fetchTicketsUseCase, null, 1, null);
    }
}
