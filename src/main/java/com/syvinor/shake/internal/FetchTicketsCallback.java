/*
 * Listens for a socket event and, on every call, runs the ticket fetch use case with a null
 * argument; the event's arguments are checked for null but otherwise ignored.
 */
package com.syvinor.shake.internal;

public final class FetchTicketsCallback implements io.socket.emitter.Emitter.Listener {
    private final FetchTicketsUseCase fetchTicketsUseCase;

    public FetchTicketsCallback(FetchTicketsUseCase fetchTicketsUseCase) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fetchTicketsUseCase, "fetchTicketsUseCase");
        this.fetchTicketsUseCase = fetchTicketsUseCase;
    }

    @Override
    public void call(Object... args) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(args, "args");
        this.fetchTicketsUseCase.execute(null);
    }
}
