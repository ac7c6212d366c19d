/*
 * Keeps a rolling list of at most 100 ActionRecord entries and turns them into a JSON array.
 * addAction stamps each name with a computed time, gets two lists from the TApplication recorders
 * using that time, and appends the record. toJson turns every record into an object with tm, nm,
 * tacs and iacs.
 */
package com.testin.agent.report;

import com.testin.agent.core.CrashHandler;
import com.testin.agent.core.TApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class ActionBuffer extends ArrayList {
    /**
     * If a JSONException occurs, it is reported and the array built so far is returned, so the
     * result can hold fewer objects than the buffer.
     */
    public JSONArray toJson() {
        JSONArray ja = new JSONArray();
        try {
            for (Iterator it = iterator(); it.hasNext();) {
                ActionRecord ar = (ActionRecord) it.next();
                JSONObject jo = new JSONObject();
                jo.put("tm", ar.getTime());
                jo.put("nm", ar.getName());
                jo.put("tacs", new JSONArray(ar.getTacs()));
                jo.put("iacs", new JSONArray(ar.getIacs()));
                ja.put(jo);
            }
        } catch (JSONException e) {
        	CrashHandler.reportException(e);
        }
        return ja;
    }

    public boolean addAction(String name) {
        if (name == null) {
            name = "null";
        }
        // Wall-clock milliseconds are scaled by 1000000, then the nanoseconds since
        // TApplication.startNanoTime are added; for example, 1000 ms with nanoTime 5000 and
        // startNanoTime 2000 gives 1000003000.
        long time = System.currentTimeMillis() * 1000000 + System.nanoTime()
                - TApplication.startNanoTime;

        List<String> tacList = TApplication.tacRecorder.collectTimedOut(time);
        List<String> iacList = TApplication.iacRecorder.collectTimedOut(time);

        ActionRecord ar = new ActionRecord(time, name, tacList, iacList);
        add(ar);

        // After the add the size is at most 101, so dropping index 0 keeps the newest 100; the
        // method returns true in every case.
        if (size() > 100) {
            remove(0);
        }
        return true;
    }
}
