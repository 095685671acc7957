/*
 * Maps support data through layers: API tickets, messages and participants become database rows,
 * and database rows become domain models. When a ticket becomes a row, three values are derived.
 * Its last-activity string comes from its newest message, its read flag from whether all messages
 * are read, and its screenshot from a marker check. toTicket later turns that last-activity string
 * into a period through the injected TimeCalculator. List methods apply the single-item mappers in
 * input order, and flags move between Boolean and the integers 1 and 0.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.api.models.ApiChatMessage;
import com.syvinor.shake.internal.data.api.models.ApiChatParticipant;
import com.syvinor.shake.internal.data.api.models.ApiTicket;
import com.syvinor.shake.internal.data.db.models.DbChatMessage;
import com.syvinor.shake.internal.data.db.models.DbChatParticipant;
import com.syvinor.shake.internal.data.db.models.DbTicket;
import com.syvinor.shake.internal.domain.models.ChatMessage;
import com.syvinor.shake.internal.domain.models.ChatParticipant;
import com.syvinor.shake.internal.domain.models.Ticket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Converts tickets, chat messages and participants between API, database and domain models.
 */
public final class TicketDataMapper {

    /**
     * The only dependency; it is used only in toTicket, to turn the stored last-activity string
     * into a Period.
     */
    private final TimeCalculator timeCalculator;

    public TicketDataMapper(TimeCalculator timeCalculator) {
        Intrinsics.checkNotNullParameter(timeCalculator, "timeCalculator");
        this.timeCalculator = timeCalculator;
    }

    // Creation time of the newest message, falling back to the ticket time.
    private String getLastActivity(final ApiTicket apiTicket) {
        String lastCreated = null;
        String result = "";
        // Walks the list once, keeping the message whose creation string is greatest. A single
        // message is taken without any comparison, and an empty list leaves the pick null.
        List<ApiChatMessage> messages = apiTicket.getMessages();
        if (messages != null) {
            Iterator<ApiChatMessage> it = messages.iterator();
            ApiChatMessage latestMessage;
            if (!it.hasNext()) {
                latestMessage = null;
            } else {
                latestMessage = it.next();
                if (it.hasNext()) {
                    String latestCreated = latestMessage.getCreated();
                    // A null creation time counts as "" in the comparison, so it never beats a
                    // message that has a time.
                    if (latestCreated == null) {
                        latestCreated = "";
                    }
                    // With created values null, "B" and "A", the null counts as "", then "B"
                    // replaces it and "A" does not, so "B" is returned.
                    do {
                        ApiChatMessage candidate = it.next();
                        String candidateCreated = candidate.getCreated();
                        if (candidateCreated == null) {
                            candidateCreated = "";
                        }
                        // Creation times are compared as strings, not parsed, so "10" sorts before
                        // "9". Only a strictly greater value replaces the current pick, so on a
                        // tie the earlier message stays.
                        if (latestCreated.compareTo(candidateCreated) < 0) {
                            latestMessage = candidate;
                            latestCreated = candidateCreated;
                        }
                    } while (it.hasNext());
                }
            }
            // If the chosen message has no creation time, for instance when all are null, the
            // ticket time is used. If that is also null, the result is "".
            if (latestMessage != null) {
                lastCreated = latestMessage.getCreated();
            }
        }
        // A null or empty message list also reaches this branch, so a ticket with no messages
        // takes its own time.
        if (lastCreated == null) {
            String time = apiTicket.getTime();
            if (time != null) {
                result = time;
            }
        } else {
            result = lastCreated;
        }
        return result;
    }

    /**
     * Returns true for a null or empty list, and false as soon as one unread message is found.
     */
    private boolean allMessagesRead(final ApiTicket apiTicket) {
        List<ApiChatMessage> messages = apiTicket.getMessages();
        if (messages != null && !messages.isEmpty()) {
            Iterator<ApiChatMessage> it = messages.iterator();
            // The loop exits with false on the first message whose isRead is false; running off
            // the end returns true. With read flags true, false, true, the second message ends it.
            do {
                if (!it.hasNext()) {
                    return true;
                }
            } while (it.next().isRead());
            return false;
        }
        return true;
    }

    private String getValidScreenshot(final ApiTicket apiTicket) {
        String screenshot = apiTicket.getScreenshot();
        // A null screenshot stays null. Otherwise it is dropped when the check against the
        // "screenshot_not_available" marker returns true.
        boolean notAvailable = screenshot != null
                ? kotlin.text.StringsKt.contains(screenshot, "screenshot_not_available", false) : false;
        // The match is case-sensitive, since ignoreCase is false, and the marker may sit anywhere
        // in the string. A screenshot that holds the marker in other letter case is kept.
        return !notAvailable ? apiTicket.getScreenshot() : null;
    }

    /**
     * Copies the row's fields one to one, except for two derived ones: the time frame, built from
     * a Period computed by TimeCalculator, and read, which turns the integer flag back into a
     * Boolean.
     */
    public Ticket toTicket(final DbTicket dbTicket) {
        Intrinsics.checkNotNullParameter(dbTicket, "dbTicket");
        // The period comes from the stored last-activity string, not from the ticket creation
        // time.
        Period lastActivityPeriod = this.timeCalculator.calculatePeriod(dbTicket.getLastActivity());
        // Every constructor argument takes its default before the setters fill the fields.
        Ticket ticket = new Ticket();
        ticket.setId(dbTicket.getId());
        ticket.setScreenshot(dbTicket.getScreenshot());
        // The time frame is stored as the Period's toString(), so the text kept here depends
        // entirely on that method.
        ticket.setTimeFrame(lastActivityPeriod.toString());
        ticket.setTimestamp(dbTicket.getTime());
        ticket.setTitle(dbTicket.getTitle());
        boolean read = true;
        // Only the value 1 means read. 0 or any other number maps to false.
        if (dbTicket.getRead() != 1) {
            read = false;
        }
        ticket.setRead(read);
        ticket.setType(dbTicket.getType());
        return ticket;
    }

    /**
     * Derives three values before copying fields: the screenshot after the marker check, the
     * last-activity string from the newest message, and the read flag from all messages. For
     * example, take a ticket with messages created "A" and "B", the second one unread. It is
     * stored with last activity "B" and read 0.
     */
    public DbTicket toDbTicket(final ApiTicket apiTicket) {
        Intrinsics.checkNotNullParameter(apiTicket, "apiTicket");
        String screenShot = getValidScreenshot(apiTicket);
        String lastActivity = getLastActivity(apiTicket);
        boolean allRead = allMessagesRead(apiTicket);
        DbTicket dbTicket = new DbTicket();
        dbTicket.setId(apiTicket.getId());
        dbTicket.setScreenshot(screenShot);
        dbTicket.setTime(apiTicket.getTime());
        dbTicket.setTitle(apiTicket.getTitle());
        dbTicket.setType(apiTicket.getType());
        dbTicket.setLastActivity(lastActivity);
        // Stores 1 when every message is read and 0 otherwise, which is the value toTicket reads
        // back.
        dbTicket.setRead(allRead ? 1 : 0);
        // Tickets taken from the API are marked as already synced for their read state.
        dbTicket.setSyncedRead(1);
        return dbTicket;
    }

    /**
     * Maps each row through toTicket in input order. An empty input gives an empty list, and a
     * null element fails inside toTicket's null check.
     */
    public List<Ticket> toTickets(final List<DbTicket> dbTickets) {
        Intrinsics.checkNotNullParameter(dbTickets, "dbTickets");
        // collectionSizeOrDefault presizes the list to the input size. 10 is used only for an
        // iterable that is not a collection.
        List arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(dbTickets, 10));
        Iterator<?> it = dbTickets.iterator();
        while (it.hasNext()) {
            arrayList.add(toTicket((DbTicket) it.next()));
        }
        return (List<Ticket>) arrayList;
    }

    /**
     * Maps each row through toChatParticipant in input order, one output per input; toChatMessages
     * below follows the same pattern with toChatMessage.
     */
    public List<ChatParticipant> toChatParticipants(final List<DbChatParticipant> dbChatParticipants) {
        Intrinsics.checkNotNullParameter(dbChatParticipants, "dbChatParticipants");
        List arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(dbChatParticipants, 10));
        Iterator<?> it = dbChatParticipants.iterator();
        while (it.hasNext()) {
            arrayList.add(toChatParticipant((DbChatParticipant) it.next()));
        }
        return (List<ChatParticipant>) arrayList;
    }

    public List<ChatMessage> toChatMessages(final List<DbChatMessage> dbChatMessages) {
        Intrinsics.checkNotNullParameter(dbChatMessages, "dbChatMessages");
        List arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(dbChatMessages, 10));
        Iterator<?> it = dbChatMessages.iterator();
        while (it.hasNext()) {
            arrayList.add(toChatMessage((DbChatMessage) it.next()));
        }
        return (List<ChatMessage>) arrayList;
    }

    /**
     * Copies a single API message into a row for the given ticket: message becomes body, created
     * becomes timestamp and userId becomes senderId. The failed flag is not set here, so it keeps
     * the value a new DbChatMessage starts with.
     */
    public DbChatMessage toDbChatMessage(final ApiChatMessage apiChatMessage, final String ticket) {
        Intrinsics.checkNotNullParameter(apiChatMessage, "apiChatMessage");
        Intrinsics.checkNotNullParameter(ticket, "ticket");
        DbChatMessage dbChatMessage = new DbChatMessage();
        dbChatMessage.setId(apiChatMessage.getId());
        dbChatMessage.setBody(apiChatMessage.getMessage());
        // Messages that come from the API are stored as already synced.
        dbChatMessage.setSynced(1);
        dbChatMessage.setTicketId(ticket);
        dbChatMessage.setTimestamp(apiChatMessage.getCreated());
        dbChatMessage.setSenderId(apiChatMessage.getUserId());
        return dbChatMessage;
    }

    /**
     * Flattens the messages of all tickets into one list. Ticket order is kept, and so is message
     * order within each ticket.
     */
    public List<DbChatMessage> toDbChatMessagesFromTickets(final List<ApiTicket> apiTickets) {
        Intrinsics.checkNotNullParameter(apiTickets, "apiTickets");
        // Not presized, since the total message count is known only after every ticket has been
        // visited.
        List messages = new ArrayList();
        Iterator<?> it = apiTickets.iterator();
        while (it.hasNext()) {
            // toDbChatMessagesOf tags each ticket's messages with that ticket's id, and a ticket
            // whose message list is null adds nothing.
            CollectionsKt.addAll(messages, toDbChatMessagesOf((ApiTicket) it.next()));
        }
        return (List<DbChatMessage>) messages;
    }

    /**
     * Maps each API ticket through toDbTicket, so every result row is marked read-synced and
     * derives its own last activity.
     */
    public List<DbTicket> toDbTickets(final List<ApiTicket> apiTickets) {
        Intrinsics.checkNotNullParameter(apiTickets, "apiTickets");
        List arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(apiTickets, 10));
        Iterator<?> it = apiTickets.iterator();
        while (it.hasNext()) {
            arrayList.add(toDbTicket((ApiTicket) it.next()));
        }
        return (List<DbTicket>) arrayList;
    }

    /**
     * Turns a stored message row into the domain model field by field. A row as written by
     * toDbChatMessage, with synced set to 1, maps to synced true.
     */
    public ChatMessage toChatMessage(final DbChatMessage dbChatMessage) {
        Intrinsics.checkNotNullParameter(dbChatMessage, "dbTicket");
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setId(dbChatMessage.getId());
        chatMessage.setBody(dbChatMessage.getBody());
        // For both synced and failed, only the value 1 maps to true.
        chatMessage.setSynced(dbChatMessage.getSynced() == 1 ? true : false);
        chatMessage.setFailed(dbChatMessage.getFailed() == 1 ? true : false);
        chatMessage.setTicketId(dbChatMessage.getTicketId());
        chatMessage.setTimestamp(dbChatMessage.getTimestamp());
        chatMessage.setSenderId(dbChatMessage.getSenderId());
        return chatMessage;
    }

    /**
     * Copies id, name and role unchanged. toChatParticipant does the same from row to domain
     * model, so a participant passes through both layers with those three fields as they are.
     */
    public DbChatParticipant toDbChatParticipant(final ApiChatParticipant apiChatParticipant) {
        Intrinsics.checkNotNullParameter(apiChatParticipant, "apiChatParticipant");
        DbChatParticipant dbChatParticipant = new DbChatParticipant();
        dbChatParticipant.setId(apiChatParticipant.getId());
        dbChatParticipant.setName(apiChatParticipant.getName());
        dbChatParticipant.setRole(apiChatParticipant.getRole());
        return dbChatParticipant;
    }

    public ChatParticipant toChatParticipant(final DbChatParticipant dbChatParticipant) {
        Intrinsics.checkNotNullParameter(dbChatParticipant, "dbChatParticipant");
        ChatParticipant participant = new ChatParticipant();
        participant.setId(dbChatParticipant.getId());
        participant.setName(dbChatParticipant.getName());
        participant.setRole(dbChatParticipant.getRole());
        return participant;
    }

    /**
     * Maps one ticket's messages to rows, each carrying the ticket's id. The id is read inside the
     * loop, once per message, but it is the same value for all of them.
     */
    public List<DbChatMessage> toDbChatMessagesOf(final ApiTicket apiTicket) {
        Intrinsics.checkNotNullParameter(apiTicket, "apiTicket");
        List<ApiChatMessage> messages = apiTicket.getMessages();
        if (messages == null) {
            // A ticket without messages yields an empty list instead of failing.
            messages = CollectionsKt.emptyList();
        }
        List arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(messages, 10));
        Iterator<?> it = messages.iterator();
        while (it.hasNext()) {
            ApiChatMessage message = (ApiChatMessage) it.next();
            String id = apiTicket.getId();
            // A missing ticket id becomes "" because toDbChatMessage rejects a null ticket
            // argument.
            if (id == null) {
                id = "";
            }
            arrayList.add(toDbChatMessage(message, id));
        }
        return (List<DbChatMessage>) arrayList;
    }

    /**
     * Maps in input order through toDbChatParticipant. Duplicates in the input yield duplicate
     * rows, since nothing here compares ids.
     */
    public List<DbChatParticipant> toDbChatParticipants(final List<ApiChatParticipant> apiChatParticipants) {
        Intrinsics.checkNotNullParameter(apiChatParticipants, "apiChatParticipants");
        List arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(apiChatParticipants, 10));
        Iterator<?> it = apiChatParticipants.iterator();
        while (it.hasNext()) {
            arrayList.add(toDbChatParticipant((ApiChatParticipant) it.next()));
        }
        return (List<DbChatParticipant>) arrayList;
    }
}
