/*
 * Builds one crash record on its own thread and acts on the stored upload type. Type 0 posts the
 * record through CrashHandler.reportRecord. Type 1 saves it for a later start and sets the
 * handler's reportDone so reportCrashSync stops waiting.
 */
package com.testin.agent.core;

import com.testin.agent.storage.CrashRecord;
import com.testin.agent.util.AgentPreferences;
import com.testin.agent.util.ReportBuilder;

class CrashReportThread extends Thread {

    final CrashHandler handler;
    private final int level;
    private final String title;
    private final String detail;

    CrashReportThread(CrashHandler handler, int level, String title, String detail) {
        this.handler = handler;
        this.level = level;
        this.title = title;
        this.detail = detail;
    }

    @Override
    public void run() {
        CrashRecord record = ReportBuilder.createReport(
                handler.context, level, 10, "", title, detail);

        int reportType = AgentPreferences.getUploadType(handler.context);
        switch (reportType) {
            case 0: // 默认
                handler.reportRecord(record);
                break;
            case 1: // 保存，下次启动时上传
                try {
                    ReportBuilder.saveReport(handler.context, record);
                } catch (Exception e) {
                    CrashHandler.reportException(e);
                } finally {
                    // In finally, so the waiting crash thread is released even when saving throws.
                    handler.reportDone = true;
                }
                break;
            default:
                break;
        }
        super.run();
    }
}
