package com.testin.agent.apm.config;

/**
 * Performance settings. reportPeriod is how often, in milliseconds, the collected HTTP records are
 * sent; register's reply and the saved settings may change it.
 */
public class PerfConfig {
    public static volatile long reportPeriod = 300000L;
}
