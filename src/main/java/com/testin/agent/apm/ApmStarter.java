/*
 * Starts a single scheduler thread, made by NamedThreadFactory, that waits one period and then
 * runs every PerfConfig.reportPeriod milliseconds. Each run takes the HTTP records collected so
 * far and, if there are any and they parse, sends them through MessageDispatcher as one APM
 * performance event stamped with the current time.
 */
package com.testin.agent.apm;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.apm.config.PerfConfig;
import com.testin.agent.apm.dispatch.MessageDispatcher;
import com.testin.agent.apm.dispatch.NamedThreadFactory;
import com.testin.agent.collector.http.HttpCollector;
import com.testin.agent.core.CrashHandler;
import com.testin.agent.report.PerformanceEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Every PerfConfig.reportPeriod, sends the HTTP records collected since the last time as one
 * performance event.
 */
public class ApmStarter {

    public static void start(Context context) {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory());
        // The period is read once here, so later changes to reportPeriod do not affect a schedule
        // that is already running.
        long period = PerfConfig.reportPeriod;
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Catching inside the task matters because an exception escaping a
                // scheduleAtFixedRate task cancels all later runs.
                try {
                    report();
                } catch (Exception e) {
                    CrashHandler.reportException(e);
                }
            }
        }, period, period, TimeUnit.MILLISECONDS);
    }

    static void report() {
        String records = HttpCollector.getInstance().takeAll();
        // Null or empty means nothing was collected, so no event is built.
        if (TextUtils.isEmpty(records)) {
            return;
        }
        PerformanceEvent event = new PerformanceEvent(ReportTypes.APM, System.currentTimeMillis());
        // Dispatches only when the records parse into the event; otherwise the batch taken above
        // is not sent.
        if (event.parseHttpLog(records)) {
            new MessageDispatcher().dispatch(ReportTypes.APM, event.toJson(), false);
        }
    }
}
