/*
 * Holds one timed, named action with its two lists; the lists are stored as passed, not copied.
 */
package com.testin.agent.report;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "rawtypes"})
public class ActionRecord {
    private long time;
    private String name;
    private List tacs;
    private List iacs;

    public ActionRecord(long time, String name, List tacs, List iacs) {
        super();
        this.time = time;
        this.name = name;
        this.tacs = tacs;
        this.iacs = iacs;
    }

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    // A null list is replaced by an empty one on first read and kept, so callers such as
    // ActionBuffer.toJson always get a list they can wrap in a JSONArray.
    public List getTacs() {
        if (tacs == null){
        	tacs = new ArrayList();
        }
        return tacs;
    }

    public List getIacs() {
        if (iacs == null){
        	iacs = new ArrayList();
        }
        return iacs;
    }
    
}
