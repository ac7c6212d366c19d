/*
 * A raw map whose toJson returns null; PerformanceEvent appends that as the text null.
 */
package com.testin.agent.report;

import java.util.HashMap;

@SuppressWarnings("rawtypes")
public class ExtraParams extends HashMap
{
    public ExtraParams() {
        super();
    }

    public String toJson() {
        return null;
    }
}
