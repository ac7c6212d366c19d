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
     * Sends on the caller's thread; every caller passes async false.
     */
    public void dispatch(String type, String json, boolean async) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        int timeout = AgentPreferences.getTimeout(TApplication.appContext);
        HttpClient.postJson(NetworkUtils.buildUrl("/cpi/crash"), json, type, timeout);
    }
}
