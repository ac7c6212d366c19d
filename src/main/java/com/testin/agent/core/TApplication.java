package com.testin.agent.core;

import android.content.Context;

import com.testin.agent.TestinAgentConfig;
import com.testin.agent.report.ActionBuffer;
import com.testin.agent.util.AgentPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's shared state. TestinAgent.init sets the contexts and config; init() runs on the
 * initializer thread.
 */
public class TApplication {
    private static final TApplication instance = new TApplication();

    public static Context context;
    public static Context appContext;
    public static TestinAgentConfig config;
    public static volatile boolean initialized = false;
    public static ActionBuffer breadcrumbs = new ActionBuffer();
    public static long startNanoTime = System.nanoTime();
    /** Class name of the activity in front, kept by TActivityLifecycleCallbacks. */
    public static String currentActivity;
    /** Open transactions and interactions. */
    public static TransactionCache tacRecorder = new TransactionCache();
    public static InteractionCache iacRecorder = new InteractionCache();

    /** Ids of the SDK's own threads, left out of a crash's thread dump. */
    public final Set<Long> ignoredThreadIds = Collections.synchronizedSet(new HashSet<Long>());

    public static TApplication getInstance() {
        return instance;
    }

    public static void init() {
        startNanoTime = System.nanoTime();
        AgentPreferences.loadSettings();
    }
}
