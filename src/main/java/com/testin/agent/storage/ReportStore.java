package com.testin.agent.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.testin.agent.report.StartPayload;
import com.testin.agent.util.AgentPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Start payloads (the app info of a register that could not be sent) cached in starttable, each
 * with max_upload_num upload attempts left.
 */
public class ReportStore {
    private static final String START = "start";

    private final Context context;
    private long lastLoadedId = 0;

    public ReportStore(Context context) {
        this.context = context;
    }

    public synchronized void saveAppInfo(String appInfo) {
        ContentValues values = new ContentValues();
        values.put("post", appInfo);
        values.put("max_upload_num", AgentPreferences.getMaxEventNum(context));
        ExceptionStore.database(context).insert("starttable", null, values);
    }

    /** The newest cached payload, or null when there is none. */
    public synchronized StartPayload loadStartPayload() {
        Cursor cursor = ExceptionStore.database(context).rawQuery(
                "SELECT post FROM starttable ORDER BY _id DESC LIMIT 1", null);
        try {
            return cursor.moveToFirst() ? payload(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    /** Removes every cached payload; callers pass -1. */
    public synchronized void removeStartPayload(int id) {
        ExceptionStore.database(context).delete("starttable", null, null);
    }

    /** Adds change to the attempts left of every cached payload and drops those with none left. */
    public synchronized void updateStartPayload(int change) {
        changeAttempts(change, Long.MAX_VALUE);
    }

    public synchronized List<StartPayload> loadPending() {
        List<StartPayload> payloads = new ArrayList<StartPayload>();
        Cursor cursor = ExceptionStore.database(context).rawQuery(
                "SELECT _id, post FROM starttable ORDER BY _id", null);
        try {
            while (cursor.moveToNext()) {
                lastLoadedId = Math.max(lastLoadedId, cursor.getLong(0));
                payloads.add(payload(cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return payloads;
    }

    /** Removes the payloads that loadPending returned. */
    public synchronized void clearSent() {
        ExceptionStore.database(context).delete("starttable", "_id <= ?", new String[] { String.valueOf(lastLoadedId) });
    }

    /** Takes one attempt from each payload that loadPending returned. */
    public synchronized void markFailed() {
        changeAttempts(-1, lastLoadedId);
    }

    private void changeAttempts(int change, long upToId) {
        SQLiteDatabase db = ExceptionStore.database(context);
        db.execSQL("UPDATE starttable SET max_upload_num = max_upload_num + ? WHERE _id <= ?",
                new Object[] { change, upToId });
        db.delete("starttable", "max_upload_num <= 0", null);
    }

    private static StartPayload payload(String post) {
        StartPayload payload = new StartPayload();
        payload.setAppCode(START);
        payload.setPost(post);
        return payload;
    }
}
