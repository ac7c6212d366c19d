/*
 * Represents a named, typed message with an id and optional text, time-stamped at construction,
 * and writes it as JSON with a URL-encoded name and text. The id is either supplied by the caller
 * or built by hashing the device ID, app key, time and type.
 */
package com.testin.agent.report;

import com.testin.agent.core.TApplication;
import com.testin.agent.util.AgentUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NamedMessage {
    private String name;
    private long time;
    private String id;
    private String message;
    private int type;

    /**
     * Builds the id itself, so TApplication.context and TApplication.config must be set before
     * this constructor runs; a null config fails inside buildId.
     */
    public NamedMessage(String name, int type) {
        super();
        this.name = name;
        time = System.currentTimeMillis();
        id = buildId();
        this.type = type;
    }

    /**
     * Uses the given id as is, with no hashing, so this form does not need config.
     */
    public NamedMessage(String name, String id, int type) {
        super();
        this.name = name;
        time = System.currentTimeMillis();
        this.id = id;
        this.type = type;
    }

    /**
     * The parts are joined without separators before hashing; AgentUtils.hash decides the id's
     * format.
     */
    private String buildId() {
        return AgentUtils.hash((new StringBuffer()).append(
                DeviceInfo.getInstance(TApplication.context).getDeviceId()).append(
                TApplication.config.getAppKey()).append(time).append(type).toString());
    }

    /**
     * A JSONException here is swallowed and the result is "".
     */
    public String toJson() {
        String ret = "";
        try {
            JSONObject jo = new JSONObject();
            // The encoded forms are only sent, so every toJson call sends the same text; for
            // example, "a b" is sent as "a+b".
            String nm = name;
            // A null name makes URLEncoder.encode throw a NullPointerException, which is not
            // caught here; if UTF-8 were unsupported, the raw name would be sent.
            try {
                nm = URLEncoder.encode(name, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
            jo.put("nm", nm);
            jo.put("aid", id);
            jo.put("tm", time);
            jo.put("aty", type);
            // With no message set, the msg key is left out entirely.
            if(message != null){
            	String msg = message;
            	try {
            		msg = URLEncoder.encode(message, "utf-8");
            	} catch (UnsupportedEncodingException e) {
            	}
            	jo.put("msg", msg);
            }
            ret = jo.toString();
        } catch (JSONException e) {
        }
        return ret;
    }

	public void setMessage(String message) {
		this.message = message;
	}

	public long getTime() {
		return time;
	}

	public String getId() {
		return id;
	}

}
