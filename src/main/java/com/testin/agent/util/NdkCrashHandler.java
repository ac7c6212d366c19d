package com.testin.agent.util;

import android.content.Context;

import java.io.File;

/**
 * Installs native (NDK) crash capture. The native library itself, libtestinagent_ndk.so, is not
 * part of this project: it is loaded only when the app ships it, and otherwise native capture is
 * reported as unavailable.
 */
public class NdkCrashHandler {
    private static final String LIBRARY = "testinagent_ndk";

    public static boolean install(Context context) {
        File library = new File(context.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(LIBRARY));
        if (!library.exists()) {
            CrashLogger.logInfo("Native crash library " + library.getName() + " is not shipped; native crash capture is unavailable");
            return false;
        }
        try {
            System.load(library.getAbsolutePath());
            CrashLogger.logInfo("Native crash capture installed");
            return true;
        } catch (UnsatisfiedLinkError e) {
            CrashLogger.logInfo("Native crash capture is unavailable: " + e.getMessage());
            return false;
        }
    }
}
