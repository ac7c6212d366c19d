package com.testin.agent.apm;

/**
 * Actions that MessageDispatcher sends in the Upload-Json header.
 */
public class ReportTypes {
    /** APM events: transactions, interactions and performance. */
    public static final String APM = "subapm";
}
