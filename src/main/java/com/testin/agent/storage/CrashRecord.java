/*
 * Holds one row of crashtable: ExceptionStore.add writes each field to its own column and load
 * reads every column back into a new record, so a field added here needs a column on both paths.
 * The defaults mean an unset field is stored as empty text or as an empty JSON object or array
 * ("{}" or "[]"), never as null. The id and count setters are package-private, so only the storage
 * package sets them.
 */
package com.testin.agent.storage;

/**
 * One crash (type 10) or handled exception (type 11) as stored in crashtable.
 */
public class CrashRecord {
    /**
     * The row's _id: 0 until ExceptionStore.add stores the record, then the row id that
     * SQLiteDatabase.insert returns, which is -1 when the insert fails.
     */
    private long id;
    private String type = "";
    private String exType = "";
    private String time = "";
    private String protocol = "";
    /**
     * These three fields, and threads and session below, start as empty JSON so the stored text
     * still parses when nothing was filled in.
     */
    private String deviceInfo = "{}";
    private String machineInfo = "{}";
    private String networkInfo = "{}";
    private String threads = "[]";
    private String session = "[]";
    private String activity = "";
    private String stackTrace = "";
    private String reason = "";
    private String log = "";
    private String uuid = "";
    /**
     * Stored in the crashed_num column.
     */
    private int status;
    /**
     * Starts at 0; ExceptionStore.markFailed subtracts one per failed upload and then deletes rows
     * at or below 0, so a record stored with 0 here is dropped after its first failed upload.
     */
    private int maxCount;
    /**
     * Stored in the ct column; a new record counts as 1.
     */
    private int count = 1;

    public long getId() {
        return id;
    }

    /**
     * Called by ExceptionStore after an insert and when a row is loaded.
     */
    void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExType() {
        return exType;
    }

    public void setExType(String exType) {
        this.exType = exType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getMachineInfo() {
        return machineInfo;
    }

    public void setMachineInfo(String machineInfo) {
        this.machineInfo = machineInfo;
    }

    public String getNetworkInfo() {
        return networkInfo;
    }

    public void setNetworkInfo(String networkInfo) {
        this.networkInfo = networkInfo;
    }

    public String getThreads() {
        return threads;
    }

    public void setThreads(String threads) {
        this.threads = threads;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Upload attempts left before the record is dropped. */
    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getCount() {
        return count;
    }

    /**
     * Set only when ExceptionStore loads a row.
     */
    void setCount(int count) {
        this.count = count;
    }
}
