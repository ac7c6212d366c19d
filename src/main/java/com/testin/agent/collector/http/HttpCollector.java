package com.testin.agent.collector.http;

/**
 * Collects the JSON of recorded HTTP requests until ApmStarter takes them for a performance event.
 */
public class HttpCollector {
    private static final HttpCollector instance = new HttpCollector();
    private StringBuilder records = new StringBuilder();

    public static HttpCollector getInstance() {
        return instance;
    }

    public synchronized void add(String json) {
        records.append(json).append(",");
    }

    /**
     * Returns the collected records as a comma-separated run, each followed by a comma, and
     * empties the collector.
     */
    public synchronized String takeAll() {
        String all = records.toString();
        records = new StringBuilder();
        return all;
    }
}
