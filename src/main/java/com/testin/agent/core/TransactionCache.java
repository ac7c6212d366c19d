package com.testin.agent.core;

import android.text.TextUtils;

import com.testin.agent.apm.dispatch.NamedThreadFactory;
import com.testin.agent.report.NamedMessage;
import com.testin.agent.util.CrashLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Maps "0" plus a transaction name to its open NamedMessage. Start adds an entry, and every update
 * reports a message with the same id; end and fail remove the entry, a detail leaves it open.
 */
public class TransactionCache extends HashMap {

    private NamedMessage takeTransaction(String transactionName) {
        NamedMessage namedMessage = null;
        // "pay" gives the key "0pay". An empty or null name always returns null.
        String key = 0 + transactionName;

        if (!TextUtils.isEmpty(transactionName)) {
            if (containsKey(key)) {
                namedMessage = (NamedMessage) get(key);
                remove(key);
            }
        }
        return namedMessage;
    }

    private void startReporting(NamedMessage namedMessage) {
        Runnable runnable = new TransactionTask(this, namedMessage);
        NamedThreadFactory factory = new NamedThreadFactory();
        Thread transactionThread = factory.newThread(runnable);
        final ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.execute(transactionThread);
        // The pool's thread ends once the report is sent.
        executor.shutdown();
    }

    /**
     * The entry is taken out before reporting, and a detail puts it back. Nothing is sent when the
     * name has no open entry. Phases used are 1 end, 2 detail and 3 fail, while start uses 0.
     */
    private void updateTransaction(String transactionName, String message, int finishPhase) {
        NamedMessage namedMessage = takeTransaction(transactionName);
        if (namedMessage != null) {
            if (finishPhase == 2) put(0 + transactionName, namedMessage);
            // Reusing the start message's id pairs the update with its start report.
            namedMessage = new NamedMessage(transactionName, namedMessage.getId(), finishPhase);
            namedMessage.setMessage(message);
            startReporting(namedMessage);
        }
    }

    /**
     * Only ids are returned, and entries stay in the map.
     */
    public synchronized List collectTimedOut(long timeout) {
        List timedOut = new ArrayList();
        Set<Entry<String, NamedMessage>> set = entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Entry<String, NamedMessage> entry = (Entry) it.next();
            if (entry.getValue().getTime() < timeout) {
                timedOut.add(entry.getValue().getId());
            }
        }
        return timedOut;
    }

    public synchronized void addDetail(String id, String msg) {
        updateTransaction(id, msg, 2);
    }

    public synchronized boolean startTransaction(String transactionName) {
        String key = 0 + transactionName;
        // A duplicate name is logged and rejected with no start report.
        if (containsKey(key)) {
            CrashLogger.logInfo("You had set the Transaction with the same name of " + transactionName);
            return false;
        } else {
            NamedMessage namedMessage = new NamedMessage(transactionName, 0);
            put(key, namedMessage);

            // Reporting runs on its own thread so this synchronized call does not wait on the
            // network.
            startReporting(namedMessage);
            return true;
        }
    }


    public synchronized void endTransaction(String transactionName) {
        updateTransaction(transactionName, "", 1);
    }

    public synchronized void failTransaction(String transactionName, String errorMsg) {
        updateTransaction(transactionName, errorMsg, 3);
    }

}
