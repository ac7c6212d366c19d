/*
 * Builds a performance report from AgentEvent's header plus device, network and power objects and
 * a data section. parseHttpLog must run first: it turns a comma-joined list of JSON objects into
 * an object of "http" and "activity" arrays. It stores that object as apm, which toJson then
 * places under data.apm.
 */
package com.testin.agent.report;

import com.testin.agent.core.CrashHandler;
import com.testin.agent.core.TApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceEvent extends AgentEvent {
    private DeviceInfo device;
    private String apm;
    private ExtraParams extra;
    private NetworkInfo2 network;
    private PowerInfo power;

    /**
     * Device, network and power are sampled here, at construction.
     */
    public PerformanceEvent(String appCode, long time) {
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

            jo.put("dei", new JSONObject(device.toJson()));

            if (network != null)
                jo.put("nwt", new JSONObject(network.toJson()));

            if (power != null)
                jo.put("mach", new JSONObject(power.toJson()));

            // data is built as text: {"apm":<apm>}, plus ,"csc":<extra> when extra is set. An apm
            // of "" makes this text unparsable, so toJson returns "" after a failed parseHttpLog.
            StringBuffer buf = new StringBuffer();
            buf.append("{\"apm\":");
            buf.append(apm);

            if (extra != null) {
                buf.append(",\"csc\":");
                buf.append(extra.toJson());
            }
            buf.append("}");

            jo.put("data", new JSONObject(buf.toString()));

            return jo.toString();
        } catch (JSONException e) {
        	// Any parse failure is reported and the result is "".
        	CrashHandler.reportException(e);
        }
        return "";
    }

    /**
     * info must not be null. The text is wrapped into a JSON array: '{"url":"u"},{"mnm":"m"},'
     * becomes '[{"url":"u"},{"mnm":"m"}]', and "" becomes "[]".
     */
    public boolean parseHttpLog(String info) {
		apm = info;
        // start the string build controls
        if (!apm.startsWith("["))
            apm = "[" + apm;
        
        // delete the last "comma"
        if (apm.endsWith(","))
        	apm = apm.substring(0, apm.length() -1);
        
        // end the string build controls
        if (!apm.endsWith("]"))
            apm = apm + "]";

		// json array object
		JSONArray array = null;
		try {
			array = new JSONArray(apm);
			// list for http or activity name
			HttpActivityList activityList = new HttpActivityList();
			
			@SuppressWarnings({ "rawtypes" })
			List httpUrlList = new ArrayList();
			@SuppressWarnings("rawtypes")
			List activityNameList = new ArrayList();
			// Every element must be a JSON object, or getJSONObject throws and the method fails;
			// an object with both url and mnm goes into both lists.
			int count = array.length();
			for(int i=0; i<count; i++){
				JSONObject object = array.getJSONObject(i);
				if(object != null){
					if(object.has("url"))
						httpUrlList.add(object.toString());
					if(object.has("mnm"))
						activityNameList.add(object.toString());
				}
			}
			
			activityList.setHttpUrls(httpUrlList);
			activityList.setActivityNames(activityNameList);
			// For the example above, apm becomes {"http":[{"url":"u"}],"activity":[{"mnm":"m"}]};
			// an empty array gives {}.
			apm = activityList.toJson();
			
			return true;
		} catch (JSONException e) {
			CrashHandler.reportException(e);
		}
		// On failure, apm is cleared and false is returned.
		apm = "";
		return false;
    }

}
