/*
 * Describes one HTTP exchange and hands its JSON text to HttpCollector. The static report method
 * is the entry point: it fills a new record from its arguments, computes the latency and sends the
 * record at once.
 */
package com.testin.agent.report;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.testin.agent.collector.http.HttpCollector;
import com.testin.agent.core.CrashHandler;

public class HttpRecord {

    /**
     * These defaults apply only to fields that report does not set; omhId and omhName have no
     * setter in this class and stay null.
     */
    private String url = "";
	private String protocol = "NA";
	private String type = "NA";
	private String contentType = "NA";
	private Long time = 0L;
	private Long latency = 0L;
	private Integer statusCode = 0;
	private Long bytesIn = 0L;
	private Long bytesOut = 0L;
    private UUID omhId = null;
    private String omhName = null;

    /**
     * Private, so records are created only through report.
     */
    private HttpRecord(String url) {
        super();
        this.url = url;
    }
    
    public static final void report(String url, String method, String contentType, long startTime, long endTime, String protocol, int statusCode, long bytesIn, long bytesOut){
    	HttpRecord record = new HttpRecord(url);
    	record.protocol = protocol;
    	record.type = method;
    	record.contentType = contentType;
    	record.time = startTime;
    	// Latency is end minus start, in whatever unit the caller uses; a start of 1000 and an end
    	// of 1250 give 250.
    	record.latency = endTime - startTime;
    	record.statusCode = statusCode;
    	record.bytesOut = bytesOut;
    	record.bytesIn = bytesIn;
    	
    	record.send();
    }
    
    /**
     * Serializes at send time, so the collector receives a String, not the record.
     */
    public void send() {
        HttpCollector.getInstance().add(toJson());
    }

    /**
     * The boxed fields are put as numbers. A null url, protocol, method or content type drops that
     * key, since org.json removes keys put with null. A JSONException is reported and the keys put
     * so far are kept.
     */
    public String toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("url", url);
            jo.put("pro", protocol);
            jo.put("ty", type);
            jo.put("cty", contentType);
            jo.put("tm", time);
            jo.put("latency", latency);
            jo.put("sc", statusCode);
            jo.put("in", bytesIn);
            jo.put("out", bytesOut);
            // While null, omhid and omhnm are written as empty strings, so both keys are always
            // present.
            if (omhId != null) {
                jo.put("omhid", omhId.toString());
            } else {
                jo.put("omhid", "");
            }
            if (omhName != null) {
                jo.put("omhnm", omhName);
            } else {
                jo.put("omhnm", "");
            }
        } catch (JSONException e) {
        	CrashHandler.reportException(e);
        }
        return jo.toString();
    }

}
