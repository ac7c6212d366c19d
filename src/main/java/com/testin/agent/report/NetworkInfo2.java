/*
 * Takes a snapshot of the carrier code and network type at construction and writes them as
 * {"isp":...,"nt":...}.
 */
package com.testin.agent.report;

import android.content.Context;

import com.testin.agent.core.TApplication;
import com.testin.agent.util.NetworkUtils;

public class NetworkInfo2 {
    private String carrier;
    private String networkType;

    public NetworkInfo2()
    {
        super();
        carrier = "";
        networkType = "";
        Context context = TApplication.context;
        // Without a context both values stay empty, giving {"isp":"","nt":""}.
        if (context != null) {
        	carrier = NetworkUtils.getOperatorCode(context);
        	networkType = NetworkUtils.getNetworkType(context);
        }
    }

    /**
     * Built by string joining, so a null value from NetworkUtils would appear as the quoted text
     * "null".
     */
    public String toJson() {
        return (new StringBuffer()).append("{")
            .append("\"isp\":").append("\"" + carrier + "\"")
            .append(",").append("\"nt\":").append("\"" + networkType + "\"")
            .append("}")
            .toString();
    }
}
