package com.testin.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import cm.keno.aixiao.AppTestSupport;

import com.testin.agent.core.CrashHandler;
import com.testin.agent.core.TApplication;
import com.testin.agent.storage.ReportStore;
import com.testin.agent.util.AgentPreferences;
import com.testin.agent.util.NdkCrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest extends AppTestSupport {
    static final String KEY = "YOUR_TESTIN_APP_KEY";

    @Test
    public void initRegistersStoresTheReplyAndInstallsTheHandlers() throws Exception {
        int registered = stub.received("register").size();
        TestinAgent.init(app, KEY);
        awaitSdkStart();
        assertTrue(TApplication.initialized);
        assertEquals(registered + 1, stub.received("register").size());
        assertTrue(stub.received("register").get(registered).contains("\"pgn\":\"cm.keno.aixiao\""));
        assertEquals(30000, AgentPreferences.getTimeout(app));
        assertEquals(3, AgentPreferences.getMaxErrorNum(app));
        assertEquals("logcat -t 100 -v time", AgentPreferences.getLogcatFilter(app));
        assertNull(new ReportStore(app).loadStartPayload());
        assertSame(CrashHandler.getInstance(app), Thread.getDefaultUncaughtExceptionHandler());

        // The lifecycle callbacks keep the current activity and a breadcrumb for it.
        Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(shown.getClass().getName(), TApplication.currentActivity);
        assertEquals(1, TApplication.breadcrumbs.size());
    }

    @Test
    public void switchesSavedOffStayOffAcrossARegister() throws Exception {
        app.getSharedPreferences("TestinAgent", 0).edit().putBoolean("ISAPM", false).commit();
        TestinAgent.init(app, KEY);
        awaitSdkStart();
        assertFalse(TApplication.config.isOpenAPM());
        assertTrue(TApplication.config.isOpenCrash());
        assertFalse(app.getSharedPreferences("TestinAgent", 0).getBoolean("ISAPM", true));
    }

    @Test
    public void offlineTheAppInfoIsCachedForLater() throws Exception {
        setWifi(false);
        int registered = stub.received("register").size();
        TestinAgent.init(app, KEY);
        awaitSdkStart();
        assertTrue(TApplication.initialized);
        assertEquals(registered, stub.received("register").size());
        assertNotNull(new ReportStore(app).loadStartPayload());
    }

    @Test
    public void aRefusedRegisterCachesTheAppInfo() throws Exception {
        TestinAgent.init(app, "UNKNOWN_KEY");
        awaitSdkStart();
        assertTrue(TApplication.initialized);
        assertTrue(new ReportStore(app).loadStartPayload().toJson().toString().contains("cm.keno.aixiao"));
    }

    @Test
    public void aMissingPermissionStopsInit() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        TestinAgent.init(app, KEY);
        awaitSdkStart();
        assertFalse(TApplication.initialized);
        assertNotSame(CrashHandler.getInstance(app), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void nativeCaptureIsReportedUnavailableWhenTheAppShipsNoLibrary() {
        assertFalse(NdkCrashHandler.install(app));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TestinAgent")) {
            logged |= item.msg.contains("native crash capture is unavailable");
        }
        assertTrue(logged);
    }
}
