/*
 * Builds an error report by parsing AgentEvent's header JSON and adding device (dei), network
 * (nwt) and power (mach) objects plus a data.acs section. Device, network and power are sampled
 * when the event is constructed, not when it is serialized. The two action JSON strings are
 * supplied later through their setters.
 */
package com.testin.agent.report;

import com.testin.agent.core.CrashHandler;
import com.testin.agent.core.TApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorEvent extends AgentEvent {
    private DeviceInfo device;
    private NetworkInfo2 network;
    private PowerInfo power;
    private String iacJson;
    private String tacJson;

    /**
     * Needs TApplication.context for DeviceInfo.getInstance; the network and power snapshots are
     * taken here.
     */
    public ErrorEvent(String appCode, long time) {
        super(appCode, time);
        device = DeviceInfo.getInstance(TApplication.context);
        network = new NetworkInfo2();
        power = new PowerInfo();
    }

    @Override
    public String toJson() {
        JSONObject jo;
        try {
            jo = new JSONObject(super.toJson());

            if (device != null)
                jo.put("dei", new JSONObject(device.toJson()));

            if (network != null)
                jo.put("nwt", new JSONObject(network.toJson()));

            if (power != null)
                jo.put("mach", new JSONObject(power.toJson()));

            // acs is always added, and stays empty when neither setter was called, giving
            // "data":{"acs":{}}.
            JSONObject data = new JSONObject();
            JSONObject acs = new JSONObject();

            // Each set string must parse as a single JSON object; it is wrapped in a one-element
            // array, so "{}" becomes "iac":[{}].
            if (iacJson != null) {
                JSONArray ja = new JSONArray();
                ja.put(new JSONObject(iacJson));
                acs.put("iac", ja);
            }

            if (tacJson != null) {
                JSONArray ja = new JSONArray();
                ja.put(new JSONObject(tacJson));
                acs.put("tac", ja);
            }

            data.put("acs", acs);
            jo.put("data", data);
            return jo.toString();
        } catch (JSONException e) {
        	// A parse failure in any part is reported and the whole result becomes "".
        	CrashHandler.reportException(e);
        }
        return "";
    }

	public void setTacJson(String tacJson) {
		this.tacJson = tacJson;
	}

	public void setIacJson(String iacJson) {
		this.iacJson = iacJson;
	}

    
}
