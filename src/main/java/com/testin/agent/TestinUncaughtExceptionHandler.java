package com.testin.agent;

/**
 * Set as CrashHandler.userHandler to be called after a crash is reported, in place of the
 * previous default handler.
 */
public interface TestinUncaughtExceptionHandler {
    void testinUncaughtException();
}
