/*
 * A mutable holder for the SDK's settings. It holds three strings, the app key, channel and user
 * info, which start empty, and nine boolean switches, which all start true. It also declares the
 * permissions the SDK lists as required. Each instance is independent; nothing here is shared or
 * persisted.
 */
package com.testin.agent;

import android.Manifest;

/**
 * The SDK's settings: the app key and channel, the user info sent with each report, and the
 * feature switches that register and AgentPreferences read and write.
 */
public class TestinAgentConfig {
    /** Permissions the SDK needs; init stops when one is missing. */
    public static final String[] permissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
    };

    /**
     * The app key is the only string with a setter; it is stored exactly as given, null included.
     */
    private String appKey = "";
    /**
     * There are no setters for the channel or the user info, so every instance returns empty
     * strings for them.
     */
    private String appChannel = "";
    private String userInfo = "";
    /**
     * Every switch defaults to on; turning one off requires an explicit setter call.
     */
    private boolean debug = true;
    private boolean appLogPermission = true;
    private boolean appActPermission = true;
    private boolean collectNDKCrash = true;
    private boolean openAPM = true;
    private boolean openCrash = true;
    private boolean openEx = true;
    private boolean reportOnlyWifi = true;
    private boolean reportOnBack = true;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isAppLogPermission() {
        return appLogPermission;
    }

    public void setAppLogPermission(boolean appLogPermission) {
        this.appLogPermission = appLogPermission;
    }

    public boolean isAppActPermission() {
        return appActPermission;
    }

    public void setAppActPermission(boolean appActPermission) {
        this.appActPermission = appActPermission;
    }

    public boolean isCollectNDKCrash() {
        return collectNDKCrash;
    }

    public void setCollectNDKCrash(boolean collectNDKCrash) {
        this.collectNDKCrash = collectNDKCrash;
    }

    public boolean isOpenAPM() {
        return openAPM;
    }

    public void setOpenAPM(boolean openAPM) {
        this.openAPM = openAPM;
    }

    public boolean isOpenCrash() {
        return openCrash;
    }

    public void setOpenCrash(boolean openCrash) {
        this.openCrash = openCrash;
    }

    public boolean isOpenEx() {
        return openEx;
    }

    public void setOpenEx(boolean openEx) {
        this.openEx = openEx;
    }

    public boolean isReportOnlyWifi() {
        return reportOnlyWifi;
    }

    public void setReportOnlyWifi(boolean reportOnlyWifi) {
        this.reportOnlyWifi = reportOnlyWifi;
    }

    public boolean isReportOnBack() {
        return reportOnBack;
    }

    public void setReportOnBack(boolean reportOnBack) {
        this.reportOnBack = reportOnBack;
    }
}
