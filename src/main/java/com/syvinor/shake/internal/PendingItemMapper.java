/*
 * Turns domain Ticket records into PendingTicketItem rows one for one, replacing null text with
 * empty strings so the row's non-null checks pass.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Ticket;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PendingItemMapper {

    public PendingItemMapper() {

    }

    /**
     * Null titles and time frames become empty strings. The screenshot is passed on unchanged, and
     * the output keeps the input order.
     */
    public List<PendingTicketItem> mapTickets(List<Ticket> tickets) {
        // A null list throws here, before any item is mapped.
        Intrinsics.checkNotNullParameter(tickets, "tickets");

        // The capacity matches the input size, falling back to 10 when the input is not a
        // Collection.
        ArrayList<PendingTicketItem> outputItems = new ArrayList<PendingTicketItem>(
                CollectionsKt.collectionSizeOrDefault(tickets, 10));

        // Mask 24 is 8 + 16, so the id becomes the hash of title + time plus one and viewType
        // becomes 10; the zeros passed for them are ignored.
        for (final Ticket item : tickets) {
            // The last two int arguments take their default values (mask 24)
            PendingTicketItem ticketItem = new PendingTicketItem(
                    item.getTitle() == null ? "" : item.getTitle(),
                    item.getTimeFrame() == null ? "" : item.getTimeFrame(),
                    item.getScreenshot(),
                    0,
                    0,
                    24,
                    null
            );

            outputItems.add(ticketItem);
        }

        return outputItems;
    }

}
