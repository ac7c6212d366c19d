/*
 * Wraps one NamedMessage as the transaction JSON of an APM ErrorEvent and hands the event to a new
 * MessageDispatcher.
 */
package com.testin.agent.core;

import com.testin.agent.apm.ReportTypes;
import com.testin.agent.apm.dispatch.MessageDispatcher;
import com.testin.agent.report.ErrorEvent;
import com.testin.agent.report.NamedMessage;

class TransactionTask implements Runnable {

    final TransactionCache cache;
    private final NamedMessage transaction;

    TransactionTask(TransactionCache cache, NamedMessage transaction) {
        this.cache = cache;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        // The timestamp is taken when the task runs on the pool thread, not when the transaction
        // call was made.
        ErrorEvent event = new ErrorEvent(ReportTypes.APM, System.currentTimeMillis());
        event.setTacJson(transaction.toJson());

        MessageDispatcher messageDispatcher = new MessageDispatcher();
        messageDispatcher.dispatch(ReportTypes.APM, event.toJson(), false);
    }
}
