package com.testin.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cm.keno.aixiao.AppTestSupport;

import com.testin.agent.core.CrashHandler;
import com.testin.agent.core.ReportScheduler;
import com.testin.agent.core.TApplication;
import com.testin.agent.storage.CrashRecord;
import com.testin.agent.storage.ExceptionStore;
import com.testin.agent.storage.ReportStore;
import com.testin.agent.util.AgentPreferences;
import com.testin.agent.util.ReportBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest extends AppTestSupport {

    private final Throwable[] passedOn = new Throwable[1];

    private CrashHandler start() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        TestinAgent.init(app, SdkStartTest.KEY);
        awaitSdkStart();
        assertTrue(TApplication.initialized);
        return CrashHandler.getInstance(app);
    }

    private void crash(String message) {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException(message));
    }

    private void config(String key) {
        TApplication.context = app;
        TApplication.appContext = app;
        TApplication.config = new TestinAgentConfig();
        TApplication.config.setAppKey(key);
    }

    private static boolean reportThreadRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().endsWith("ExceptionReportThread")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anUncaughtExceptionIsUploadedWithItsContextThenPassedOn() throws Exception {
        start();
        int sent = stub.received("submore").size();
        crash("boom in the app");
        assertEquals(sent + 1, stub.received("submore").size());
        JSONObject item = new JSONArray(stub.received("submore").get(sent)).getJSONObject(0);
        assertEquals("submit", item.getString("ac"));
        JSONObject post = new JSONObject(item.getString("post"));
        assertTrue(post.getJSONObject("data").getString("et").contains("boom in the app"));
        assertTrue(post.getJSONObject("dei").has("pgn"));
        assertTrue(post.getJSONObject("mach").has("mem"));
        assertTrue(post.getJSONObject("nwt").has("nt"));
        assertTrue(post.getJSONObject("data").getJSONArray("oti").length() > 0);
        assertTrue(post.getJSONObject("data").getJSONArray("csc").length() > 0);
        assertTrue(passedOn[0].getMessage().equals("boom in the app"));
        assertEquals(0, new ExceptionStore(app).loadReports().size());
    }

    @Test
    public void offlineTheCrashIsStored() throws Exception {
        start();
        setWifi(false);
        crash("offline boom");
        List<CrashRecord> stored = new ExceptionStore(app).loadReports();
        assertEquals(1, stored.size());
        assertEquals("10", stored.get(0).getType());
        assertTrue(passedOn[0] != null);
    }

    @Test
    public void aRefusedCrashIsStored() throws Exception {
        start();
        TApplication.config.setAppKey("UNKNOWN_KEY");
        crash("refused boom");
        assertEquals(1, new ExceptionStore(app).loadReports().size());
    }

    @Test
    public void theSchedulerSendsCachedPayloadsAndStoredReportsAndClearsThem() throws Exception {
        config(SdkStartTest.KEY);
        new ReportStore(app).saveAppInfo("{\"pgn\":\"cm.keno.aixiao\"}");
        ReportBuilder.saveReport(app, ReportBuilder.createReport(app, 0, 10, "", "stored stack", ""));
        int sent = stub.received("submore").size();
        ReportScheduler.init(app).startScheduling();
        idleUntil(() -> stub.received("submore").size() == sent + 2);
        idleUntil(() -> new ExceptionStore(app).loadReports().isEmpty());
        assertTrue(new ReportStore(app).loadPending().isEmpty());
        String all = stub.received("submore").toString();
        assertTrue(all.contains("\"ac\":\"start\"") && all.contains("\"ac\":\"submit\""));
    }

    @Test
    public void refusedUploadsUseUpTheirAttemptsThenAreDropped() throws Exception {
        config("UNKNOWN_KEY");
        new ReportStore(app).saveAppInfo("{\"pgn\":\"cm.keno.aixiao\"}");
        ReportBuilder.saveReport(app, ReportBuilder.createReport(app, 0, 10, "", "stored stack", ""));
        assertEquals(2, new ExceptionStore(app).loadReports().get(0).getMaxCount());

        ReportScheduler.init(app).startScheduling();
        awaitScheduler();
        assertEquals(1, new ExceptionStore(app).loadReports().get(0).getMaxCount());
        assertEquals(1, new ReportStore(app).loadPending().size());
        awaitScheduler();
        ReportScheduler.init(app).startScheduling();
        idleUntil(() -> new ExceptionStore(app).loadReports().isEmpty() && new ReportStore(app).loadPending().isEmpty());
    }

    @Test
    public void handledExceptionsAreSentOnceTheConfiguredNumberIsStored() throws Exception {
        config(SdkStartTest.KEY);
        AgentPreferences.setMaxErrorNum(app, 3);
        CrashHandler handler = CrashHandler.getInstance(app);
        int sent = stub.received("submore").size();
        for (int i = 1; i <= 2; i++) {
            handler.reportCrashAsync(0, "handled " + i, "stack " + i);
            final int stored = i;
            // A call made while the previous report thread still runs is dropped by the SDK.
            idleUntil(() -> new ExceptionStore(app).count() == stored && !reportThreadRunning());
        }
        assertEquals(sent, stub.received("submore").size());
        handler.reportCrashAsync(0, "handled 3", "stack 3");
        idleUntil(() -> stub.received("submore").size() == sent + 1);
        JSONArray batch = new JSONArray(stub.received("submore").get(sent));
        assertEquals(3, batch.length());
        assertEquals("exception", batch.getJSONObject(0).getString("ac"));
        assertTrue(batch.toString().contains("handled 3"));
        idleUntil(() -> new ExceptionStore(app).count() == 0);
    }
}
