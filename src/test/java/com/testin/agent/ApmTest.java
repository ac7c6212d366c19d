/*
 * Checks the APM events the SDK posts to the stub server under the subapm action after
 * TestinAgent.init. It covers transaction and interaction events with their action codes, the open
 * interactions listed in a crash report's session, and recorded HTTP requests sent as a periodic
 * performance event. Events are counted from the number already received after start-up, so
 * earlier posts are skipped.
 */
package com.testin.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cm.keno.aixiao.AppTestSupport;

import com.testin.agent.apm.config.PerfConfig;
import com.testin.agent.core.TApplication;
import com.testin.agent.report.HttpRecord;
import com.testin.agent.util.ReportBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApmTest extends AppTestSupport {

    private JSONObject nextEvent(int index) throws Exception {
        // Waits until the stub holds more than index APM posts, then returns the data object of
        // the post at index, counting from zero.
        idleUntil(() -> stub.received("subapm").size() > index);
        return new JSONObject(stub.received("subapm").get(index)).getJSONObject("data");
    }

    /**
     * Threads named pool- come from executors using the default thread factory, unlike the
     * TestinAgent- threads of NamedThreadFactory.
     */
    private static long poolThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).count();
    }

    @Test
    public void transactionsAndInteractionsSendEventsAndShowInACrashSession() throws Exception {
        TestinAgent.init(app, SdkStartTest.KEY);
        awaitSdkStart();
        int sent = stub.received("subapm").size();
        long pools = poolThreads();

        assertTrue(TApplication.tacRecorder.startTransaction("pay"));
        // A start has action code 0, a detail 2, an end 1 and a failure 3, and all events of one
        // transaction share one aid.
        JSONObject start = nextEvent(sent).getJSONObject("acs").getJSONArray("tac").getJSONObject(0);
        assertEquals("pay", start.getString("nm"));
        assertEquals(0, start.getInt("aty"));
        TApplication.tacRecorder.addDetail("pay", "step one");
        JSONObject detail = nextEvent(sent + 1).getJSONObject("acs").getJSONArray("tac").getJSONObject(0);
        assertEquals(2, detail.getInt("aty"));
        assertEquals(start.getString("aid"), detail.getString("aid"));
        // After a detail the transaction is still open: its end is sent.
        TApplication.tacRecorder.endTransaction("pay");
        JSONObject end = nextEvent(sent + 2).getJSONObject("acs").getJSONArray("tac").getJSONObject(0);
        assertEquals(1, end.getInt("aty"));
        assertEquals(start.getString("aid"), end.getString("aid"));
        assertTrue(TApplication.tacRecorder.startTransaction("order"));
        // The start event of order is read only to keep the index in step.
        nextEvent(sent + 3);
        TApplication.tacRecorder.failTransaction("order", "declined");
        JSONObject fail = nextEvent(sent + 4).getJSONObject("acs").getJSONArray("tac").getJSONObject(0);
        assertEquals(3, fail.getInt("aty"));
        assertEquals("declined", fail.getString("msg"));

        assertTrue(TApplication.iacRecorder.addInteraction("login"));
        // Adding an interaction sends code 10, and finishing it sends 11.
        JSONObject added = nextEvent(sent + 5).getJSONObject("acs").getJSONArray("iac").getJSONObject(0);
        assertEquals(10, added.getInt("aty"));
        // While login is open, a crash report's session lists it after ###; once it is finished it
        // is gone.
        String session = ReportBuilder.createReport(app, 0, 10, "", "stack", "").getSession();
        assertTrue(session.contains("###login"));
        TApplication.iacRecorder.finishInteraction("login");
        assertEquals(11, nextEvent(sent + 6).getJSONObject("acs").getJSONArray("iac").getJSONObject(0).getInt("aty"));
        assertTrue(!ReportBuilder.createReport(app, 0, 10, "", "stack", "").getSession().contains("###login"));
        // Each report's thread ends once it is sent.
        idleUntil(() -> poolThreads() == pools);
    }

    @Test
    public void recordedRequestsAreSentPeriodicallyAsAPerformanceEvent() throws Exception {
        // A 200 ms period lets the collected request go out well within idleUntil's ten seconds.
        PerfConfig.reportPeriod = 200;
        TestinAgent.init(app, SdkStartTest.KEY);
        awaitSdkStart();
        int sent = stub.received("subapm").size();
        HttpRecord.report("http://api.example.test/list", "GET", "application/json", 1500, 1720, "http", 200, 512, 64);
        JSONObject http = nextEvent(sent).getJSONObject("apm").getJSONArray("http").getJSONObject(0);
        assertEquals("http://api.example.test/list", http.getString("url"));
        // Latency is end minus start: 1720 - 1500 = 220.
        assertEquals(220, http.getLong("latency"));
        assertEquals(200, http.getInt("sc"));
    }
}
