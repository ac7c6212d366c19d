/*
 * Wraps one NamedTrace as the interaction JSON of an APM ErrorEvent and hands the event to a new
 * MessageDispatcher.
 */
package com.testin.agent.core;

import com.testin.agent.apm.ReportTypes;
import com.testin.agent.apm.dispatch.MessageDispatcher;
import com.testin.agent.report.ErrorEvent;
import com.testin.agent.report.NamedTrace;

class InteractionTask implements Runnable {

    final InteractionCache cache;
    private final NamedTrace interaction;

    InteractionTask(InteractionCache cache, NamedTrace interaction) {
        this.cache = cache;
        this.interaction = interaction;
    }

    @Override
    public void run() {
        // The timestamp is taken when the task runs on the pool thread, not when the interaction
        // was recorded.
        ErrorEvent event = new ErrorEvent(ReportTypes.APM, System.currentTimeMillis());
        event.setIacJson(interaction.toJson());

        MessageDispatcher messageDispatcher = new MessageDispatcher();
        messageDispatcher.dispatch(ReportTypes.APM, event.toJson(), false);
    }
}
