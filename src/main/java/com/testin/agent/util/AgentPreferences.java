/*
 * Persists agent settings as key/value pairs in the private "TestinAgent" SharedPreferences file
 * and reads them back with fixed defaults. Each setter opens an editor, writes one key and commits
 * synchronously. saveSettings and loadSettings copy a group of flags between that file and the
 * shared TApplication.config object and PerfConfig.reportPeriod. The limit getters turn a stored 0
 * into their default, so 0 never works as a limit.
 */
package com.testin.agent.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.testin.agent.core.TApplication;
import com.testin.agent.apm.config.PerfConfig;

import java.util.Locale;

public class AgentPreferences {

    public static void setUploadType(Context context, int uploadType) {
        // Mode 0 is Context.MODE_PRIVATE, and commit writes to disk before returning, so a read
        // made right after sees the new value.
        Editor editor = context.getSharedPreferences("TestinAgent", 0).edit();
        editor.putInt("UTy", uploadType).commit();
    }

    public static int getUploadType(Context context) {
        // Unlike the limit getters below, a stored 0 is returned as is, and 0 is also the result
        // when nothing was saved.
        return context.getSharedPreferences("TestinAgent", 0).getInt("UTy", 0 );
    }

    public static void setDeviceId(Context context, String deviceId) {
    	Editor editor = context.getSharedPreferences("TestinAgent", 0).edit();
    	editor.putString("DID", deviceId).commit();
    }
    
    public static String getDeviceId( Context context ){
    	return context.getSharedPreferences("TestinAgent", 0).getString("DID", "");
    }

    /**
     * Stores a complete logcat command line rather than the separate level and tag; empty or null
     * arguments become the wildcard "*".
     */
    public static void setLogcatFilter(Context context, String level, String tag) {
    	if(TextUtils.isEmpty(tag)){
    		tag = "*";
    	}

		if(TextUtils.isEmpty(level)){
			level = "*";
		}else{
			level = level.toUpperCase(Locale.getDefault());
		}

		String logcat = "";
    	// The -s filter is dropped only when both parts are wildcards. Tag "MyTag" with level "w"
    	// gives "logcat -t 100 -v time -s MyTag:W", while an empty tag with level "e" still gives
    	// "-s *:E".
    	if("*".equals(tag) && "*".equals(level)){
    		logcat = "logcat -t 100 -v time";
    	}else{
    		logcat = String.format("logcat -t 100 -v time -s %1$s:%2$s", tag,level);
    	}

	    Editor editor = context.getSharedPreferences("TestinAgent", 0).edit();
	    editor.putString("LSpt", logcat).commit();
    }

    public static String getLogcatFilter(Context context) {
    	// The default is the same unfiltered command that is built when both filter parts are
    	// wildcards.
    	return context.getSharedPreferences("TestinAgent", 0).getString("LSpt",
			    "logcat -t 100 -v time");
    }

    public static void saveSettings() {
        // Needs TApplication.appContext and TApplication.config to be set; it writes every config
        // flag and the report period in one commit, using the keys that loadSettings reads.
        SharedPreferences settings = TApplication.appContext.getSharedPreferences("TestinAgent", 0);
        settings.edit()
                .putBoolean("ISDb", TApplication.config.isDebug() )
                .putBoolean("LPer", TApplication.config.isAppLogPermission())
                .putBoolean("APer", TApplication.config.isAppActPermission())
                .putBoolean("ISNCh", TApplication.config.isCollectNDKCrash())
                .putBoolean("ISAPM", TApplication.config.isOpenAPM())
                .putBoolean("ISCh", TApplication.config.isOpenCrash())
                .putBoolean("ISEx", TApplication.config.isOpenEx())
                .putBoolean("ISRWifi", TApplication.config.isReportOnlyWifi())
                .putBoolean("ISRb", TApplication.config.isReportOnBack())
                .putLong("rperiod", PerfConfig.reportPeriod)
                .commit();
    }

    public static void loadSettings() {
        SharedPreferences settings = TApplication.appContext.getSharedPreferences("TestinAgent", 0);
        // Any flag missing from the file defaults to true, so until saveSettings has run, every
        // feature reads as enabled.
        TApplication.config.setDebug(settings.getBoolean("ISDb", true));
        TApplication.config.setAppLogPermission(settings.getBoolean("LPer", true));
        TApplication.config.setAppActPermission(settings.getBoolean("APer", true));
        TApplication.config.setCollectNDKCrash(settings.getBoolean("ISNCh", true));
        TApplication.config.setOpenAPM(settings.getBoolean("ISAPM", true));
        TApplication.config.setOpenCrash(settings.getBoolean("ISCh", true));
        TApplication.config.setOpenEx(settings.getBoolean("ISEx", true));
        TApplication.config.setReportOnlyWifi(settings.getBoolean("ISRWifi", true));
        TApplication.config.setReportOnBack(settings.getBoolean("ISRb", true));
        // The period is replaced only when the key exists; otherwise PerfConfig.reportPeriod keeps
        // its current value.
        if (settings.contains("rperiod")) {
            PerfConfig.reportPeriod = settings.getLong("rperiod", 300000);
        }
    }

    public static void setMaxEventNum(Context context, int maxEvent) {
    	Editor editor = context.getSharedPreferences("TestinAgent", 0).edit();
    	editor.putInt("maxENum", maxEvent).commit();
    }
    
    public static int getMaxEventNum( Context context ){
    	// A stored 0 and a missing key both give 2: setMaxEventNum(context, 0) followed by this
    	// call returns 2.
    	int maxEvent = context.getSharedPreferences("TestinAgent", 0).getInt("maxENum", 2);
        return maxEvent == 0 ? 2 : maxEvent;
    }
    
    public static void setMaxCrashNum(Context context, int maxCrash) {
    	Editor editor = context.getSharedPreferences("TestinAgent", 0).edit();
    	editor.putInt("maxCANum", maxCrash).commit();
    }

    public static int getMaxCrashNum( Context context ){
    	int maxCrash = context.getSharedPreferences("TestinAgent", 0).getInt("maxCANum", 10);
        return maxCrash == 0 ? 10 : maxCrash ;
    }
    
    public static void setMaxErrorNum(Context context, int maxError) {
    	Editor editor = context.getSharedPreferences("TestinAgent", 0).edit();
    	editor.putInt("maxEANum", maxError).commit();
    }

    public static int getMaxErrorNum( Context context ){
    	// ReportBuilder.isCacheFull reads this as its stored-record threshold; a missing or zero
    	// value gives 10.
    	int maxError = context.getSharedPreferences("TestinAgent", 0).getInt("maxEANum", 10);
        return maxError == 0 ? 10 : maxError ;
    }

    public static void setTimeout(Context context, int maxTimeout) {
    	Editor editor = context.getSharedPreferences("TestinAgent", 0).edit();
    	editor.putInt("TO", maxTimeout).commit();
    }

	public static int getTimeout( Context context ){
		int maxTimeout = context.getSharedPreferences("TestinAgent", 0).
											getInt("TO", 3000);
		// Zero maps back to 3000, so storing 0 cannot turn the timeout off.
		return maxTimeout == 0 ? 3000 : maxTimeout;
	}

}
