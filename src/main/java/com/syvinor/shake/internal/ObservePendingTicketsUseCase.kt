/*
 * Returns a flow that, on each emission of LoadingState's loading flow, reloads the reports, keeps
 * only those marked userReported and maps them to tickets. The emitted loading value is ignored
 * and only triggers the reload. flowOn runs both the loading and the mapping on the IO dispatcher.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.Ticket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

internal class ObservePendingTicketsUseCase(
    private val reportManager: ReportManager,
    private val reportMapper: TicketMapper,
    private val loadingState: LoadingState,
) : UseCase<Unit, Flow<List<Ticket>>>() {

    override fun execute(input: Unit?): Flow<List<Ticket>> {
        val loadingFlow = loadingState.loading

        return loadingFlow.map {
            val reports = reportManager.loadReports()
            val ticketsToReport = reports.filter { ticket ->
                ticket.userReported
            }

            reportMapper.toTickets(ticketsToReport)
        }.flowOn(Dispatchers.IO)
    }

}
