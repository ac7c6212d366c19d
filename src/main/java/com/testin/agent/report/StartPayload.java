/*
 * Pairs an app code with a post string and returns them as a JSON object under "ac" and "post".
 */
package com.testin.agent.report;

import com.testin.agent.core.CrashHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class StartPayload {
    private String appCode;
    private String post;

    public StartPayload() {
        super();
    }

    /**
     * Returns the JSONObject itself rather than text. A field left null because its setter was
     * never called drops its key, since org.json removes keys put with null.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("ac", appCode);
            jo.put("post", post);
        } catch (JSONException e) {
        	CrashHandler.reportException(e);
        }
        return jo;
    }

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public void setPost(String post) {
		this.post = post;
	}

}
