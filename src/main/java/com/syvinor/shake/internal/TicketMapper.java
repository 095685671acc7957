/*
 * Converts stored ShakeReports into Ticket models, one ticket per report and in the same order.
 * Each ticket takes the report's title, local screenshot and reported time, plus a time frame text
 * that TimeCalculator derives from that time.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.domain.models.Ticket;

import java.util.ArrayList;
import java.util.List;

public final class TicketMapper {
    private final TimeCalculator timeCalculator;

    public TicketMapper(TimeCalculator timeCalculator) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(timeCalculator, "timeCalculator");

        this.timeCalculator = timeCalculator;
    }

    public final Ticket toTicket(ShakeReport report) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(report, "report");

        Period period = timeCalculator.calculatePeriod(report.getIssueReportedTime());

        Ticket ticket = new Ticket();
        ticket.setScreenshot(report.getLocalScreenshot());
        // The time frame is the period's string form, computed from the reported time.
        ticket.setTimeFrame(period.toString());
        ticket.setTimestamp(report.getIssueReportedTime());
        ticket.setTitle(report.getTitle());
        // The type is always set to an empty string.
        ticket.setType("");
        return ticket;
    }

    public final List<Ticket> toTickets(List<ShakeReport> reports) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(reports, "reports");

        // collectionSizeOrDefault gives the list's size here, so the result is allocated at its
        // final size.
        List<Ticket> result = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(reports, 10));
        for (ShakeReport shakeReport : reports) result.add(toTicket(shakeReport));
        return result;
    }
}
