/*
 * Sets up the agent on a background thread. InitThread stops at the first missing permission.
 * Otherwise it initializes TApplication and calls register. It then starts APM, installs
 * CrashHandler and installs the NDK handler, each only if its TApplication.config flag is on. Last
 * it starts one ReportScheduler upload pass and registers activity lifecycle callbacks. register
 * runs before those flags are read, so a server switch of -1 can turn a feature off for this
 * start. TApplication.initialized becomes true only when every step finishes without an exception.
 */
package com.testin.agent.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.testin.agent.TestinAgentConfig;
import com.testin.agent.apm.ApmStarter;
import com.testin.agent.apm.config.PerfConfig;
import com.testin.agent.storage.ReportStore;
import com.testin.agent.util.AgentPreferences;
import com.testin.agent.util.AgentUtils;
import com.testin.agent.util.CrashLogger;
import com.testin.agent.util.NdkCrashHandler;
import com.testin.agent.util.NetworkUtils;
import com.testin.agent.util.ReportBuilder;

import org.json.JSONObject;

public class AgentInitializer {

    /**
     * Returns at once; all work, including the network post in register, happens on the new
     * InitThread.
     */
    public void start(Context context) {
        InitThread initThread = new InitThread(context);
        initThread.start();
    }

    /**
     * ReportScheduler.init builds a new shared instance on every call, and startScheduling then
     * schedules a pass on that instance.
     */
    private void startScheduler(Context context) {
        ReportScheduler scheduler = ReportScheduler.init(context);
        scheduler.startScheduling();
    }

    /**
     * Inner, non-static class, so run can call the outer register and startScheduler.
     */
    private class InitThread extends Thread {
        private Context context;

        private InitThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            try {
                // Nothing else is set up on failure, and TApplication.initialized stays false.
                if (!checkPermissions(context)) {
                    CrashLogger.logInfo("TestinAgent Init Failed.");
                    return;
                }
                //TApplication 初始化
                TApplication.init();
                //注册
                register(context);
                //apm启动
                if (TApplication.config.isOpenAPM()) {
                    // Reached only if APM is still on after register has applied the server's
                    // switches.
                    ApmStarter.start(context);
                }
                //设置程序异常捕获
                if (TApplication.config.isOpenCrash()) {
                    // The CrashHandler captures the current default handler when first created, so
                    // it can pass crashes on to it after reporting.
                    Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(context));
                }
                //是否采集ndk环境
                if (TApplication.config.isCollectNDKCrash()) {
                    NdkCrashHandler.install(context);
                }
                //定时上报
                startScheduler(context);
                // registerActivityLifecycleCallbacks needs API 14; on older devices only a log
                // line is written.
                if (Build.VERSION.SDK_INT >= 14) {
                    ((Application) TApplication.context).registerActivityLifecycleCallbacks(new TActivityLifecycleCallbacks());
                } else {
                    CrashLogger.logInfo("API Level is less than 14. App on background don't report data function can not be used!!!");
                }
                // Any exception from an earlier step jumps to the catch, so this flag is left
                // unset.
                TApplication.initialized = true;
                CrashLogger.logInfo("TestinAgent Init Successed");
            } catch (Exception e) {
                CrashLogger.logInfo("TestinAgent Init Failed. " + e.toString());
                // The failure is also posted as an "sdkcatch" report when the network and the
                // Wi-Fi rule allow it.
                CrashHandler.reportException(e);
            }
            super.run();
        }
    }

    /**
     * 如果网络没有连接，缓存app检查数据
     * 如果有网络连接，发送app检查数据
     * 接收服务器返回的数据，控制整个启动及其它事件监听
     */
    public void register(Context context) {
        // The same JSON string is what gets cached on every failure path below.
        String mJson = ReportBuilder.buildAppInfo(context);
        ReportStore reportStore = new ReportStore(context);

        //没有网络直接保存，等待有网络在上传
        if (!NetworkUtils.isNetworkConnected(context)) {
            // No post is tried offline; the app info is only stored.
            reportStore.saveAppInfo(mJson);
            return;
        }

        try {
            String url = NetworkUtils.buildUrl("/cpi/crash");
            // Fixed 30 s, used for both connect and read, because the server timeout is only saved
            // further down.
            int timeout = 30000;
            String result = HttpClient.postJson(url, mJson, "register", timeout);
            // HttpClient returns "" on a non-200 status or any exception, so empty means the post
            // failed.
            if (TextUtils.isEmpty(result)) {
                reportStore.saveAppInfo(mJson);
                return;
            }
            JSONObject json = new JSONObject(result);
            // A missing "en" reads as 0 and takes the settings branch.
            int enCode = json.optInt("en");
            switch (enCode) {
                case 0:
                    // "to" arrives in seconds and is stored in milliseconds, e.g. 30 becomes
                    // 30000, which CrashHandler.reportRecord later reads as its timeout.
                    AgentPreferences.setTimeout(context, json.optInt("to") * 1000);
                    AgentPreferences.setUploadType(context, json.optInt("po"));
                    AgentPreferences.setMaxEventNum(context, json.optInt("rc"));
                    AgentPreferences.setMaxCrashNum(context, json.optInt("mc"));
                    AgentPreferences.setMaxErrorNum(context, json.optInt("ep"));
                    // getString throws if "lv" or "tag" is missing; the catch then caches the app
                    // info, while the settings saved above stay saved and the switches are
                    // skipped.
                    AgentPreferences.setLogcatFilter(context, json.getString("lv"), json.getString("tag"));
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        JSONObject sw = data.optJSONObject("sw");
                        if (sw != null) {
                            // Each switch only turns a feature off, on -1; any other value or a
                            // missing key (read as 0) keeps the local setting.
                            if (-1 == sw.optInt("apm"))
                                TApplication.config.setOpenAPM(false);
                            if (-1 == sw.optInt("exc"))
                                TApplication.config.setOpenEx(false);
                            if (-1 == sw.optInt("crash"))
                                TApplication.config.setOpenCrash(false);
                            if (-1 == sw.optInt("wifi"))
                                TApplication.config.setReportOnlyWifi(false);
                            // A nonzero "rperiod" replaces the report period; 0 or absent keeps
                            // the current one.
                            if (0L != sw.optLong("rperiod"))
                                PerfConfig.reportPeriod = sw.optLong("rperiod");
                            if (-1 == sw.optInt("rback"))
                                TApplication.config.setReportOnBack(false);
                            AgentPreferences.saveSettings();
                        }
                    }
                    break;
                default:
                    // Any nonzero code leaves the local settings unchanged and caches the app
                    // info.
                    reportStore.saveAppInfo(mJson);
                    break;
            }
        } catch (Exception e) {
            // Also covers JSON parse errors, which are additionally posted through
            // reportException.
            reportStore.saveAppInfo(mJson);
            CrashHandler.reportException(e);
        }
    }

    /**
     * An empty permission list passes; otherwise the first missing permission is logged and the
     * check fails.
     */
    private boolean checkPermissions(Context context) {
        for (String p : TestinAgentConfig.permissions) {
            if (!AgentUtils.hasPermission(context, p)) {
                CrashLogger.logInfo(p + " is missing!!!");
                return false;
            }
        }
        return true;
    }
}
