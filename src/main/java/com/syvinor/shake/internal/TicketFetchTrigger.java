/*
 * Socket event listener that skips the first event after construction or resetCount and runs the
 * ticket fetch use case on every later one.
 */
package com.syvinor.shake.internal;

public final class TicketFetchTrigger implements io.socket.emitter.Emitter.Listener {
    private int callCount;
    private final FetchTicketsUseCase fetchTicketsUseCase;

    public TicketFetchTrigger(FetchTicketsUseCase fetchTicketsUseCase) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fetchTicketsUseCase, "fetchTicketsUseCase");
        this.fetchTicketsUseCase = fetchTicketsUseCase;
    }

    public final void resetCount() {
        this.callCount = 0;
    }

    @Override
    public void call(Object... args) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(args, "args");
        int count = this.callCount + 1;
        this.callCount = count;
        // Calls 1, 2 and 3 fetch on 2 and 3 only; resetCount makes the next call skipped again.
        if (count > 1) {
            this.fetchTicketsUseCase.execute(null);
        }
    }
}
