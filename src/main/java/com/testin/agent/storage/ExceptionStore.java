/*
 * Keeps crash and exception records in the crashtable of the SDK's SQLite database and hands out
 * that database, which ReportStore also uses through database(). Each load returns rows in _id
 * order and raises lastLoadedId to the highest id it saw; the clear and mark methods then act only
 * on rows at or below that id. So the expected order is load, upload, then clear on success or
 * mark on failure, and rows stored after the load are neither removed nor charged an attempt.
 * Every public method is synchronized on the store.
 */
package com.testin.agent.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.testin.agent.util.AgentPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Crash and exception records in crashtable. A record keeps max_upload_num upload attempts; each
 * failed upload takes one, and a record with none left is dropped.
 */
public class ExceptionStore {
    static final String DATABASE_NAME = "testin_agent.db";
    /**
     * Created on the first call to database() and reused for the whole process after that.
     */
    private static CrashDatabaseHelper helper;
    private static final String EXCEPTION = "11";

    private final Context context;
    /**
     * The highest _id returned by any load of this store, exceptions or all reports. It only
     * grows, since each load takes the larger of it and each row's id.
     */
    private long lastLoadedId = 0;

    public ExceptionStore(Context context) {
        this.context = context;
    }

    static synchronized SQLiteDatabase database(Context context) {
        if (helper == null) {
            // Built on the application context so the helper does not keep an activity alive.
            helper = new CrashDatabaseHelper(context.getApplicationContext(), DATABASE_NAME, 1);
        }
        return helper.getWritableDatabase();
    }

    /** Stores the record as it is. */
    public synchronized void add(CrashRecord record) {
        SQLiteDatabase db = database(context);
        ContentValues values = new ContentValues();
        values.put("type", record.getType());
        values.put("tag", record.getExType());
        values.put("time", record.getTime());
        values.put("pro", record.getProtocol());
        values.put("dei", record.getDeviceInfo());
        values.put("mach", record.getMachineInfo());
        values.put("nwt", record.getNetworkInfo());
        values.put("oti", record.getThreads());
        values.put("csc", record.getSession());
        values.put("act", record.getActivity());
        values.put("et", record.getStackTrace());
        values.put("msg", record.getReason());
        values.put("log", record.getLog());
        values.put("uuid", record.getUuid());
        values.put("crashed_num", record.getStatus());
        values.put("max_upload_num", record.getMaxCount());
        values.put("ct", record.getCount());
        // Records the new row id on the record, or -1 when insert fails.
        record.setId(db.insert("crashtable", null, values));
    }

    /** Stores the record, keeping at most AgentPreferences.getMaxCrashNum records: the oldest go. */
    public synchronized void save(CrashRecord record) {
        add(record);
        int max = AgentPreferences.getMaxCrashNum(context);
        // Keeps only the newest max rows of either type. With max 5 and ids 1 to 7, the subquery
        // keeps 7, 6, 5, 4 and 3 and the delete removes 1 and 2. In SQLite, LIMIT 0 keeps no row
        // and a negative limit keeps every row.
        database(context).execSQL("DELETE FROM crashtable WHERE _id NOT IN "
                + "(SELECT _id FROM crashtable ORDER BY _id DESC LIMIT ?)", new Object[] { max });
    }

    /** The number of stored exceptions (type 11). */
    public synchronized int count() {
        Cursor cursor = database(context).rawQuery("SELECT COUNT(*) FROM crashtable WHERE type = ?",
                new String[] { EXCEPTION });
        try {
            // COUNT(*) yields one row; 0 is the fallback when the cursor has none.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public synchronized List<CrashRecord> loadExceptions() {
        return load("type = ?", new String[] { EXCEPTION });
    }

    public synchronized void clearExceptions() {
        // If a load returned exceptions 3 and 5, lastLoadedId is 5, and an exception saved as 6
        // during the upload survives this delete.
        database(context).delete("crashtable", "type = ? AND _id <= ?",
                new String[] { EXCEPTION, String.valueOf(lastLoadedId) });
    }

    public synchronized void markExceptionFailed() {
        markFailed("type = ? AND _id <= ?", EXCEPTION, lastLoadedId);
    }

    /** Every stored record, crashes and exceptions. */
    public synchronized List<CrashRecord> loadReports() {
        return load(null, null);
    }

    public synchronized void clearReports() {
        database(context).delete("crashtable", "_id <= ?", new String[] { String.valueOf(lastLoadedId) });
    }

    public synchronized void markReportFailed() {
        markFailed("_id <= ?", lastLoadedId);
    }

    private void markFailed(String where, Object... args) {
        SQLiteDatabase db = database(context);
        // Takes one attempt from every matched row before the delete, so a row stored with 2
        // attempts goes after its second failed upload.
        db.execSQL("UPDATE crashtable SET max_upload_num = max_upload_num - 1 WHERE " + where, args);
        db.delete("crashtable", "max_upload_num <= 0", null);
    }

    private List<CrashRecord> load(String selection, String[] args) {
        List<CrashRecord> records = new ArrayList<CrashRecord>();
        // Sorted by _id, so the oldest record comes first and the last row read sets the highest
        // id.
        Cursor cursor = database(context).query("crashtable", null, selection, args, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                CrashRecord record = new CrashRecord();
                record.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                record.setType(string(cursor, "type"));
                record.setExType(string(cursor, "tag"));
                record.setTime(string(cursor, "time"));
                record.setProtocol(string(cursor, "pro"));
                record.setDeviceInfo(string(cursor, "dei"));
                record.setMachineInfo(string(cursor, "mach"));
                record.setNetworkInfo(string(cursor, "nwt"));
                record.setThreads(string(cursor, "oti"));
                record.setSession(string(cursor, "csc"));
                record.setActivity(string(cursor, "act"));
                record.setStackTrace(string(cursor, "et"));
                record.setReason(string(cursor, "msg"));
                record.setLog(string(cursor, "log"));
                record.setUuid(string(cursor, "uuid"));
                record.setStatus(cursor.getInt(cursor.getColumnIndex("crashed_num")));
                record.setMaxCount(cursor.getInt(cursor.getColumnIndex("max_upload_num")));
                record.setCount(cursor.getInt(cursor.getColumnIndex("ct")));
                records.add(record);
                lastLoadedId = Math.max(lastLoadedId, record.getId());
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    private static String string(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndex(column));
        // A null column is returned as empty text, matching CrashRecord's defaults.
        return value == null ? "" : value;
    }
}
