package com.testin.agent.report;

import com.testin.agent.core.TApplication;
import com.testin.agent.util.AgentUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Like NamedTrace, with an optional message and a caller-chosen type.
 */
public class NamedMessage {
    private String name;
    private long time;
    private String id;
    private String message;
    private int type;

    public NamedMessage(String name, int type) {
        super();
        this.name = name;
        time = System.currentTimeMillis();
        id = buildId();
        this.type = type;
    }

    public NamedMessage(String name, String id, int type) {
        super();
        this.name = name;
        time = System.currentTimeMillis();
        this.id = id;
        this.type = type;
    }

    /**
     * Type is still 0 when the first constructor calls this, so the given type does not vary the
     * id. Needs TApplication.config to be set.
     */
    private String buildId() {
        return AgentUtils.hash((new StringBuffer()).append(
                DeviceInfo.getInstance(TApplication.context).getDeviceId()).append(
                TApplication.config.getAppKey()).append(time).append(type).toString());
    }

    public String toJson() {
        String ret = "";
        try {
            JSONObject jo = new JSONObject();
            try {
                // Encoding overwrites the fields, so repeated toJson calls encode name and message
                // again; for example, "a b" becomes "a+b", then "a%2Bb".
                name = URLEncoder.encode(name, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
            jo.put("nm", name);
            jo.put("aid", id);
            jo.put("tm", time);
            jo.put("aty", type);
            // msg is sent only when a message was set.
            if(message != null){
            	try {
            		message = URLEncoder.encode(message, "utf-8");
            	} catch (UnsupportedEncodingException e) {
            	}
            	jo.put("msg", message);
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
