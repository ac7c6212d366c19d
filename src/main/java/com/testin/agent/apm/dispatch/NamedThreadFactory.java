package com.testin.agent.apm.dispatch;

import com.testin.agent.core.TApplication;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the SDK's threads and records their ids, so that a crash's thread dump leaves them out.
 */
public class NamedThreadFactory implements ThreadFactory {
    private static final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "TestinAgent-" + count.getAndIncrement());
        thread.setDaemon(true);
        TApplication.getInstance().ignoredThreadIds.add(thread.getId());
        return thread;
    }
}
