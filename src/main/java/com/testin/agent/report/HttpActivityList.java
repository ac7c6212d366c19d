/*
 * Joins two lists of JSON object strings into one object with "http" and "activity" arrays,
 * leaving out any list that is empty.
 */
package com.testin.agent.report;

import java.util.Iterator;
import java.util.List;

public class HttpActivityList {
	private List httpUrls;
	private List activityNames;
	
	public HttpActivityList(){
	}
	
	/**
	 * Both setters must be called first, since a null list fails at size(). Items are inserted as
	 * text without re-encoding: urls ["{\"url\":\"u\"}"] with no names give
	 * {"http":[{"url":"u"}]}, and two empty lists give {}.
	 */
	public String toJson(){
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		
        if (httpUrls.size()>0) {
            buf.append("\"http\":[");
            for (Iterator it = httpUrls.iterator(); it.hasNext();) {
            	buf.append(it.next() + ",");
            }
            // Removes the comma after the last item.
            buf.deleteCharAt(buf.length()-1);
            buf.append("],");
        }
		
        if (activityNames.size()>0) {
            buf.append("\"activity\":[");
            for (Iterator it = activityNames.iterator(); it.hasNext();) {
            	buf.append(it.next() + ",");
            }
            buf.deleteCharAt(buf.length()-1);
            buf.append("],");
        }
        
        // Only the comma after the last emitted array remains at this point; removing it lets the
        // closing brace follow directly.
        if (buf.toString().endsWith(",")) {
        	buf.deleteCharAt(buf.length()-1);
		}
		buf.append("}");
		
		return buf.toString();
	}

	public void setHttpUrls(List httpUrls) {
		this.httpUrls = httpUrls;
	}
	
	public void setActivityNames(List activityNames) {
		this.activityNames = activityNames;
	}
}
