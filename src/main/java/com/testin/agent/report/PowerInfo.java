/*
 * Takes one power reading from AgentUtils at construction and writes it as {"pow":[...]}.
 */
package com.testin.agent.report;

import android.content.Context;

import com.testin.agent.core.TApplication;
import com.testin.agent.util.AgentUtils;

import java.util.LinkedList;

import org.json.JSONArray;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class PowerInfo {
    private LinkedList entries;

    public PowerInfo() {
        super();
        entries = new LinkedList();
        Context context = TApplication.context;
        // Without a context the list stays empty and toJson gives {"pow":[]}; with one it holds a
        // single entry.
        if (context != null) {
            entries.add(AgentUtils.getPowerInfo(context));
        }
    }

    public String toJson() {
        return new StringBuffer().append("{").append("\"pow\":").append(
                new JSONArray(entries).toString()).append("}").toString();
    }
}
