/*
 * Builds the common header of a report as JSON text: the app key from TApplication.config, the
 * time, fixed product and SDK version strings, the app code, and a type that stays 0. Subclasses
 * parse this text and add their own sections.
 */
package com.testin.agent.report;

import com.testin.agent.core.TApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentEvent {
    protected long time;
    private String product;
    private String appCode;
    private int type;
    private String sdkVersion;

    /**
     * The "NA" and 0 defaults are overwritten right after, so only time and appCode come from the
     * caller.
     */
    public AgentEvent(String appCode, long time) {
        super();
        this.time = 0;
        this.product = "NA";
        this.appCode = "NA";
        this.type = 0;
        this.sdkVersion = "NA";
        this.time = time;
        this.appCode = appCode;
        this.product = "5.1";
        this.sdkVersion = "2.0.0";
    }

    public String toJson() {
        JSONObject jo = new JSONObject();

        // With no config the result is "{}". A JSONException leaves the keys put so far, and a
        // null appCode drops "ac", because org.json removes keys put with null.
        if (TApplication.config != null)
            try {
            	jo.put("ak", TApplication.config.getAppKey());
                jo.put("tm", time);
                jo.put("pro", product);
                jo.put("ac", appCode);
                jo.put("ty", type);
                jo.put("sv", sdkVersion);
            } catch (JSONException e) {
            }
        return jo.toString();
    }
}
