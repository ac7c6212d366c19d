package com.testin.agent.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the current activity and a breadcrumb per activity shown. When the last started activity
 * stops, the app is on background; with the report-on-back switch on, pending data is sent then.
 */
public class TActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private int startedCount = 0;

    @Override
    public void onActivityResumed(Activity activity) {
        TApplication.currentActivity = activity.getClass().getName();
        TApplication.breadcrumbs.addAction(TApplication.currentActivity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount <= 0 && TApplication.config.isReportOnBack()) {
            ReportScheduler.init(activity.getApplicationContext()).startScheduling();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
