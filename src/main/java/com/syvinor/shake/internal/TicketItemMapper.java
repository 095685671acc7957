/*
 * Converts each Ticket into a TicketItem, in the same order. A null id, title, type or time frame
 * becomes an empty string, and every item gets the same onPressed callback.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Ticket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TicketItemMapper {
    public final List<TicketItem> mapTickets(List<Ticket> tickets, Function1<? super String, Unit> onPressed) {
        Intrinsics.checkNotNullParameter(tickets, "tickets");
        Intrinsics.checkNotNullParameter(onPressed, "onPressed");
        // The list is created with room for every ticket, since the tickets argument is a
        // Collection.
        Collection items = new ArrayList(CollectionsKt.collectionSizeOrDefault(tickets, 10));
        Iterator<Ticket> iterator = tickets.iterator();

        while (iterator.hasNext()) {
            Ticket ticket = iterator.next();
            String id;
            String title;
            String type;
            String timeFrame;
            TicketItem ticketItem = new TicketItem(
                    (id = ticket.getId()) == null ? "" : id,
                    (title = ticket.getTitle()) == null ? "" : title,
                    (type = ticket.getType()) == null ? "" : type,
                    (timeFrame = ticket.getTimeFrame()) == null ? "" : timeFrame,
                    ticket.getScreenshot(), ticket.getRead(), onPressed, 0, 0,
                    384, null);
            items.add(ticketItem);
        }

        return (List) items;
    }
}
