package com.testin.agent.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the current activity and a breadcrumb per activity shown. When no started activity is left
 * after a stop, the app is on background; with the report-on-back switch on, pending data is sent
 * then. The activities started before registration are not known, so started ones are kept, not counted.
 */
public class TActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final Set<Activity> started = new HashSet<Activity>();

    @Override
    public void onActivityResumed(Activity activity) {
        TApplication.currentActivity = activity.getClass().getName();
        TApplication.breadcrumbs.addAction(TApplication.currentActivity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started.add(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started.remove(activity);
        if (started.isEmpty() && TApplication.config.isReportOnBack()) {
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
