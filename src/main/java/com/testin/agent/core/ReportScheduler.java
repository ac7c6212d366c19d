/*
 * Uploads cached reports in a single pass after start-up. init creates the shared instance, which
 * has its own single-thread scheduled executor. startScheduling schedules run at a fixed 3 s rate,
 * but every run that passes its first check cancels the task, so one pass is made. That pass needs
 * a connection allowed by the Wi-Fi rule. It posts ReportStore payloads, then ExceptionStore
 * reports, each as one JSON array to "/cpi/crash". A store is cleared on an "en" of 0 and marked
 * failed otherwise. A static ReentrantLock guards the instance, the running flag and the task.
 */
package com.testin.agent.core;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.report.StartPayload;
import com.testin.agent.storage.CrashRecord;
import com.testin.agent.storage.ExceptionStore;
import com.testin.agent.storage.ReportStore;
import com.testin.agent.util.AgentUtils;
import com.testin.agent.util.CrashLogger;
import com.testin.agent.util.NetworkUtils;
import com.testin.agent.util.ReportBuilder;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportScheduler implements Runnable {

    /**
     * Replaced on every init; the static helpers and run always act on the latest one.
     */
    private static ReportScheduler instance = null;
    /**
     * Must be reentrant: run holds it while calling cancelScheduling, which locks again in
     * cancelTask.
     */
    private static ReentrantLock lock = new ReentrantLock();
    private ScheduledFuture scheduledTask;
    /**
     * True from scheduling until cancel; it stops a second schedule and makes late runs return
     * early.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    private Context context;
    private ScheduledExecutorService executor;

    public ReportScheduler(Context context) {
        this.context = context;
        this.executor = Executors.newSingleThreadScheduledExecutor();
    }

    public static ReportScheduler init(Context context) {
        lock.lock();
        try {
            // A new instance each time, even if one exists; the lock only guards the assignment.
            instance = new ReportScheduler(context);
        } finally {
            lock.unlock();
        }
        return instance;
    }

    /**
     * True only for a non-empty reply whose "en" is 0; a reply without "en" throws JSONException
     * to the caller.
     */
    private static boolean sendPayload(String payload) throws JSONException {
        String url = NetworkUtils.buildUrl("/cpi/crash");
        String result = HttpClient.postJson(url, payload, "submore", 30000);
        if (!TextUtils.isEmpty(result)) {
            JSONObject json = new JSONObject(result);
            int en = json.getInt("en");
            return en == 0;
        }
        return false;
    }

    public static void cancelScheduling() {
        // Does nothing before init; the task may be interrupted mid-run.
        if (instance != null) instance.cancelTask(true);
    }

    /**
     * Wraps every stored exception as an "exception" StartPayload and posts them in one array; an
     * empty store sends nothing.
     */
    public static void sendPendingExceptions(Context context) throws Exception {
        ExceptionStore errorStore = new ExceptionStore(context);
        List crashes = errorStore.loadExceptions();
        if (crashes.size() > 0) {
            JSONArray mArray = new JSONArray();
            Iterator iterator = crashes.iterator();
            while (iterator.hasNext()) {
                CrashRecord record = (CrashRecord) iterator.next();
                String serialized = ReportBuilder.serializeLogReport(record);
                StartPayload payload = new StartPayload();
                payload.setAppCode("exception");
                payload.setPost(serialized);
                mArray.put(payload.toJson());
            }
            String payload = mArray.toString();
            if (!TextUtils.isEmpty(payload)) {
                boolean sent = sendPayload(payload);
                if (sent) {
                    // 清除所有已发送数据
                    errorStore.clearExceptions();
                } else {
                    // 标记发送失败
                    errorStore.markExceptionFailed();
                }
            }
        }
    }

    private void cancelTask(boolean canInterrupt) {
        // The flag is read without the lock, then cleared and the task cancelled under it, always
        // on the static instance.
        if (running.get()) {
            lock.lock();
            try {
                // Clearing the flag first makes any run already queued return at its first check.
                instance.running.set(false);
                instance.scheduledTask.cancel(canInterrupt);
            } finally {
                lock.unlock();
            }
        }
    }

    private void scheduleTask() {
        // A repeated call while running does nothing, so only one task exists.
        if (running.get()) {
            return;
        }
        running.set(true);
        // First run at once (delay 0), then every 3000 ms until cancelled.
        scheduledTask = executor.scheduleAtFixedRate(this, 0, 3000, TimeUnit.MILLISECONDS);
    }


    /**
     * Like sendPendingExceptions, but the code and body depend on each record's type. Type 10 uses
     * "submit" with serializeReport, 11 uses "exception" with serializeLogReport, and any other
     * type goes in with empty code and post.
     */
    private void sendPendingSubmits() throws Exception {
        ExceptionStore errorStore = new ExceptionStore(context);
        List crashes = errorStore.loadReports();
        if (crashes.size() > 0) {
            JSONArray mArray = new JSONArray();
            Iterator iterator = crashes.iterator();
            while (iterator.hasNext()) {
                CrashRecord record = (CrashRecord) iterator.next();

                String serialized = "";
                String code = "";
                StartPayload payload = new StartPayload();
                // A non-numeric type throws here, so the whole batch is unsent and the error
                // reaches run's catch.
                switch (Integer.valueOf(record.getType())) {
                    case 10:
                        code = "submit";
                        serialized = ReportBuilder.serializeReport(record);
                        break;
                    case 11:
                        code = "exception";
                        serialized = ReportBuilder.serializeLogReport(record);
                        break;
                }
                payload.setAppCode(code);
                payload.setPost(serialized);
                mArray.put(payload.toJson());
            }
            String payload = mArray.toString();
            if (!TextUtils.isEmpty(payload)) {
                boolean sent = sendPayload(payload);
                if (sent) {
                    // 清除所有已发送数据
                    errorStore.clearReports();
                } else {
                    // 标记发送失败
                    errorStore.markReportFailed();
                }
            }
        }
    }

    /**
     * Pending StartPayloads are sent as they are, in one array.
     */
    private void sendCachedReports() throws Exception {
        ReportStore reportStore = new ReportStore(context);
        List payloads = reportStore.loadPending();
        if (payloads.size() > 0) {
            JSONArray mArray = new JSONArray();
            Iterator iterator = payloads.iterator();
            while (iterator.hasNext()) {
                StartPayload payload = (StartPayload) iterator.next();
                mArray.put(payload.toJson());
            }
            String payload = mArray.toString();
            if (!TextUtils.isEmpty(payload)) {
                boolean sent = sendPayload(payload);
                if (sent) {
                    // 清除所有已发送数据
                    reportStore.clearSent();
                } else {
                    // 标记发送失败
                    reportStore.markFailed();
                }
            }
        }
    }

    public void startScheduling() {
        // No-op before init; it schedules the static instance, not necessarily this object.
        if (instance != null) {
            lock.lock();
            try {
                instance.scheduleTask();
            } finally {
                lock.unlock();
            }
        }
    }

    @Override
    public void run() {
        // Reads the shared instance's flag, so a run queued before cancel exits without locking.
        if (!instance.running.get()) {
            return;
        }

        lock.lock();
        try {
            if (NetworkUtils.isNetworkConnected(context)) {
                // Wi-Fi-only without Wi-Fi ends the schedule with nothing sent, until scheduling
                // is started again.
                if (!AgentUtils.isWifi() && TApplication.config.isReportOnlyWifi()) {
                    cancelScheduling();
                    return;
                }

                try {
                    // Each send has its own try, so a failure here still lets stored reports go
                    // out.
                    sendCachedReports();
                } catch (Exception e) {
                    CrashHandler.reportException(e);
                }

                try {
                    sendPendingSubmits();
                } catch (Exception e) {
                    CrashHandler.reportException(e);
                }

                // 取消后续的检查
                cancelScheduling();
            } else {
                // Offline also ends the schedule; this class does not retry on reconnect.
                CrashLogger.logInfo("Current network is disconnected or disabled");
                // 网络环境有问题，取消后续的检查
                cancelScheduling();
            }
        } finally {
            lock.unlock();
        }
    }

}
