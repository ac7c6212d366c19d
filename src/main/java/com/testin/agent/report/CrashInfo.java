/*
 * Carries one crash record as strings, a count and two JSON arrays, and writes it out in two
 * shapes. toJson gives the full form with uuid and oti; toSimpleJson drops those and adds msg.
 * Text fields start empty, so any unset one is sent as "".
 */
package com.testin.agent.report;

import com.testin.agent.core.CrashHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashInfo {
	private String activity = "";;
	private String eventType = "";
	private String log = "";
	private String type = "";
	private String message = "";
	private String time = "";
	private int count = 0;
	private String uuid = "";
	// a JSONArray or JSONObject.NULL
	private Object callStack = null;
	/**
	 * Follows the same rule as callStack; while either is still null, toJson leaves out its key,
	 * since org.json drops keys put with null.
	 */
	private Object otherInfo = null;

	public CrashInfo() {
	}

	/**
	 * Puts act, et, log, uuid, ty, oti, csc, tm and ct, but not msg. A JSONException is reported
	 * and the partly filled object is returned.
	 */
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {
			result.put("act", activity);
			result.put("et", eventType);
			result.put("log", log);
			result.put("uuid", uuid);
			result.put("ty", type);
			result.put("oti", otherInfo);
			result.put("csc", callStack);
			result.put("tm", time);
			result.put("ct", count);
		} catch (JSONException e) {
			CrashHandler.reportException(e);
		}
		return result;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Storing JSONObject.NULL instead of null makes "csc" appear as JSON null; a plain null would
	 * make put remove the key.
	 */
	public void setCallStack(JSONArray callStack) {
		if(callStack == null)
			this.callStack = JSONObject.NULL;
		else
			this.callStack = callStack;
	}

	public void setOtherInfo(JSONArray otherInfo) {
		if(otherInfo == null)
			this.otherInfo = JSONObject.NULL;
		else
			this.otherInfo = otherInfo;
	}

	/**
	 * Unlike toJson, this includes msg and leaves out uuid and oti, so setMessage only has an
	 * effect here.
	 */
	public JSONObject toSimpleJson() {
		JSONObject result = new JSONObject();
		try {
			result.put("act", activity);
			result.put("et", eventType);
			result.put("log", log);
			result.put("ty", type);
			result.put("msg", message);
			result.put("csc", callStack);
			result.put("tm", time);
			result.put("ct", count);
		} catch (JSONException e) {
			CrashHandler.reportException(e);
		}
		return result;
	}

}
