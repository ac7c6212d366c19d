/*
 * Handles a caught exception off the caller's thread. It builds a record and checks
 * ReportBuilder.isCacheFull; only when that returns true are all stored exceptions sent at once
 * through ReportScheduler.sendPendingExceptions. The handler's reporting flag is raised during the
 * run so reportCrashAsync ignores new calls.
 */
package com.testin.agent.core;

import com.testin.agent.storage.CrashRecord;
import com.testin.agent.util.ReportBuilder;

class ExceptionReportThread extends Thread {

    final CrashHandler handler;
    private final int level;
    private final String title;
    private final String detail;

    ExceptionReportThread(CrashHandler handler, int level, String title, String detail) {
        this.handler = handler;
        this.level = level;
        this.title = title;
        this.detail = detail;
    }

    @Override
    public void run() {
        handler.reporting = true;
        CrashRecord record = ReportBuilder.createReport(handler.context, level, 11, title, detail, "");

        if (ReportBuilder.isCacheFull(handler.context, record)) {
            try {
                ReportScheduler.sendPendingExceptions(handler.context);
            } catch (Exception e) {
                CrashHandler.reportException(e);
            }
        }
        // Send failures are caught above, so this is reached after any failed send.
        handler.reporting = false;
        super.run();
    }
}
