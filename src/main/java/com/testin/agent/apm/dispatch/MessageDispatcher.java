package com.testin.agent.apm.dispatch;

import android.text.TextUtils;

import com.testin.agent.core.HttpClient;
import com.testin.agent.util.AgentPreferences;
import com.testin.agent.core.TApplication;
import com.testin.agent.util.NetworkUtils;

/**
 * Sends one event to the collector with the given action. Nothing is sent for an empty event.
 */
public class MessageDispatcher {

    /**
     * @param async true sends on a thread of the SDK's own, false on the caller's thread
     */
    public void dispatch(final String type, final String json, boolean async) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Runnable send = new Runnable() {
            @Override
            public void run() {
                int timeout = AgentPreferences.getTimeout(TApplication.appContext);
                HttpClient.postJson(NetworkUtils.buildUrl("/cpi/crash"), json, type, timeout);
            }
        };
        if (async) {
            new NamedThreadFactory().newThread(send).start();
        } else {
            send.run();
        }
    }
}
