/*
 * Represents a named trace, time-stamped at construction, and writes it as JSON with a URL-encoded
 * name. Type is 10 when the id is built here by hashing and 11 when the caller supplies it.
 */
package com.testin.agent.report;

import com.testin.agent.core.TApplication;
import com.testin.agent.util.AgentUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NamedTrace {
    private String name;
    private long time;//Event time
    private String id;
    private int type;

    /**
     * Needs TApplication.context and TApplication.config for buildId; type 10 marks an id built
     * here.
     */
    public NamedTrace(String name) {
        super();
        this.name = name;
        time = System.currentTimeMillis();
        id = buildId();
        type = 10;
    }

    /**
     * Type 11 marks a caller-supplied id, which is kept unchanged.
     */
    public NamedTrace(String name, String id) {
        super();
        this.name = name;
        time = System.currentTimeMillis();
        this.id = id;
        type = 11;
    }

    /**
     * The device ID, app key, time and type are appended with no separators before hashing.
     */
    private String buildId() {
        return AgentUtils.hash((new StringBuffer()).append(
                DeviceInfo.getInstance(TApplication.context).getDeviceId()).append(
                TApplication.config.getAppKey()).append(time).append(type).toString());
    }

    /**
     * Any JSONException is swallowed and "" is returned; a null name throws from
     * URLEncoder.encode.
     */
    public String toJson() {
        String ret = "";
        try {
            JSONObject jo = new JSONObject();
            // Only the sent name is encoded; getName keeps the name as given.
            String nm = name;
            try {
                nm = URLEncoder.encode(name, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
            jo.put("nm", nm);
            jo.put("aid", id);
            jo.put("tm", time);
            jo.put("aty", type);
            ret = jo.toString();
        } catch (JSONException e) {
        }
        return ret;
    }

	public String getName() {
		return name;
	}

	public long getTime() {
		return time;
	}

	public String getId() {
		return id;
	}

    
}
