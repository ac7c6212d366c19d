/*
 * Tracks named interactions in a map keyed by the text "10" followed by the name. addInteraction
 * stores a new NamedTrace and reports it. finishInteraction removes the entry and reports a new
 * NamedTrace with the same id, which lets the two reports be paired. Each report runs as an
 * InteractionTask on its own one-thread pool. collectTimedOut lists entries older than a cutoff as
 * "id###name" without removing them.
 */
package com.testin.agent.core;

import com.testin.agent.apm.dispatch.NamedThreadFactory;
import com.testin.agent.report.NamedTrace;
import com.testin.agent.util.CrashLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InteractionCache extends HashMap {

    private NamedTrace takeInteraction(String interactionName) {
        NamedTrace namedTrace = null;
        // The int 10 is joined as text, e.g. "login" gives the key "10login".
        String key = 10 + interactionName;
        if (containsKey(key)) {
            namedTrace = (NamedTrace) get(key);
            remove(key);
        }
        return namedTrace;
    }

    private void startReporting(NamedTrace namedTrace) {
        // A new factory and a one-thread pool per report; the factory's thread is handed to the
        // pool as a Runnable, so its run executes on the pool thread.
        Runnable runnable = new InteractionTask(this, namedTrace);
        NamedThreadFactory factory = new NamedThreadFactory();
        Thread interactionThread = factory.newThread(runnable);
        final ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.execute(interactionThread);
        // The pool's thread ends once the report is sent.
        executor.shutdown();
    }

    public synchronized List collectTimedOut(long timeout) {
        List timedOut = new ArrayList();
        Set<Entry<String, NamedTrace>> set = entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Entry<String, NamedTrace> entry = (Entry) it.next();
            // The argument acts as a cutoff time: entries whose time is earlier are listed.
            if (entry.getValue().getTime() < timeout) {
                timedOut.add(entry.getValue().getId() + "###" + entry.getValue().getName());
            }
        }
        return timedOut;
    }

    public synchronized boolean addInteraction(String interactionName) {
        String key = 10 + interactionName;
        // A duplicate name is logged and refused, so the first entry and its id stay.
        if (containsKey(key)) {
            CrashLogger.logInfo("You had set the Interaction with the same name of " + interactionName);
            return false;
        } else {
            NamedTrace namedTrace = new NamedTrace(interactionName);
            put(key, namedTrace);
            startReporting(namedTrace);
            return true;
        }
    }

    public synchronized void finishInteraction(String interactionName) {
        // An unknown name returns null and nothing is reported.
        NamedTrace namedTrace = takeInteraction(interactionName);
        if (namedTrace != null) {
            namedTrace = new NamedTrace(interactionName, namedTrace.getId());
            startReporting(namedTrace);
        }
    }

}
