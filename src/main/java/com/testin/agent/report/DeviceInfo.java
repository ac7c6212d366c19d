/*
 * Gathers device facts once and writes them as a flat JSON object. getInstance creates a single
 * shared instance from the first Context it receives, then refreshes only the orientation on each
 * later call. toJson joins the stored values with the channel from TApplication.config, the static
 * screen size and fixed version fields.
 */
package com.testin.agent.report;

import android.content.Context;
import android.os.Build;

import com.testin.agent.core.TApplication;
import com.testin.agent.util.AgentUtils;

public class DeviceInfo {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DeviceInfo instance;
    private String deviceId;
    private String appVersion;
    /**
     * Public and static, so any code can set them; toJson reads whatever values they hold at that
     * moment, 0 by default.
     */
    public static int screenHeight;
    public static int screenWidth;
    private String osVersion;
    private String model;
    private String packageName;
    private String orientation;

    static {
        screenHeight = 0;
        screenWidth = 0;
    }

    /**
     * Every "NA" default is replaced by a collected value; orientation is set by getInstance
     * instead.
     */
    private DeviceInfo(Context context) {
        super();
        deviceId = "NA";
        appVersion = "NA";
        osVersion = "NA";
        model = "NA";
        packageName = "NA";
        orientation = "undefined";

        // collect all information
        deviceId = AgentUtils.getDeviceId(context);
        appVersion = AgentUtils.getAppVersion(context);
        osVersion = Build.VERSION.RELEASE;
        // Joins brand and model with a slash, giving text of the form BRAND/MODEL.
        model = (new StringBuilder(String.valueOf(Build.BRAND))).append("/")
                .append(Build.MODEL).toString();
        packageName = context.getPackageName();
    }

    /**
     * Later contexts are used only to read orientation; device ID, app version and package name
     * stay as read from the first context.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        instance.orientation = AgentUtils.getOrientation(context);
        return instance;
    }

    /**
     * Each value is wrapped in quotes by string joining, so sh and sw come out as strings such as
     * "0", while on is the bare number 1. A null config gives an empty chid.
     */
    public String toJson() {
        StringBuffer buf = new StringBuffer();
        String appChannel = TApplication.config != null ? 
        		TApplication.config.getAppChannel() : "";
        buf.append("{").append("\"und\":").append("\"" + deviceId + "\"")
                .append(",").append("\"av\":")
                .append("\"" + appVersion + "\"").append(",").append("\"ov\":")
                .append("\"" + osVersion + "\"").append(",").append("\"mt\":")
                .append("\"" + model + "\"").append(",").append("\"chid\":")
                .append("\"" + appChannel + "\"").append(",").append("\"pgn\":")
                .append("\"" + packageName + "\"").append(",").append("\"ori\":")
                .append("\"" + orientation + "\"").append(",").append("\"sh\":")
                .append("\"" + screenHeight + "\"").append(",").append("\"sw\":")
                .append("\"" + screenWidth + "\"").append(",").append("\"sv\":")
                .append("\"2.0.0\"").append(",").append("\"on\":")
                .append("1").append(",")
                .append("\"pro\":").append("\"5.1\"").append("}");
        return buf.toString();
    }

	public String getDeviceId() {
		return deviceId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getModel() {
		return model;
	}

	public String getPackageName() {
		return packageName;
	}
    
}
