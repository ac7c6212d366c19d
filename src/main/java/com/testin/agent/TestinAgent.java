package com.testin.agent;

import android.app.Activity;
import android.content.Context;

import com.testin.agent.core.AgentInitializer;
import com.testin.agent.core.TApplication;

/**
 * SDK entry point. init fills the shared state and starts the initializer thread.
 */
public class TestinAgent {

    public static void init(Context context, String appKey) {
        // A start that succeeded is not run again; a failed one may be retried.
        if (TApplication.initialized) {
            return;
        }
        Context appContext = context.getApplicationContext();
        TApplication.context = appContext;
        TApplication.appContext = appContext;
        TestinAgentConfig config = new TestinAgentConfig();
        config.setAppKey(appKey);
        TApplication.config = config;
        // The lifecycle callbacks are registered after this activity was shown, so it is noted here.
        if (context instanceof Activity) {
            TApplication.currentActivity = context.getClass().getName();
        }
        new AgentInitializer().start(appContext);
    }
}
