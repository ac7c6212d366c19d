/*
 * Writes a readable crash report to the Android log under the "TestinAgent" tag. logCrash first
 * picks a label and splits the raw trace into a reason and a stack according to the log type (10
 * for crashes, 11 for handled exceptions). It then gathers device, storage, CPU and memory figures
 * and prints them between star rules. Any exception along the way is swallowed, so a failed parse
 * produces no output at all.
 */
package com.testin.agent.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.testin.agent.core.TApplication;
import com.testin.agent.report.DeviceInfo;

public class CrashLogger {

	public static void logInfo(String message) {
		Log.i("TestinAgent", message);
	}

    /**
     * ReportBuilder.createReport calls this when debug is on. Log types other than 10 and 11 leave
     * the label and reason empty and the trace unchanged, but the device section is still printed.
     */
    public static void logCrash( Context context, int ex_type, int log_type, String reason, String stacktrace, DeviceInfo deviceinfo ){
        String format_reason = "";
        String format_stacktrace = stacktrace;
        String typeInfo = "";
        String uuidInfo = "";
        try{
        	switch( log_type ){
			case 10:
				switch( ex_type ){
					case 0:
						typeInfo = "Java crash";
						int first_slash = stacktrace.indexOf("\n");
						// The reason is the first line, and the trace keeps the leading newline:
						// "java.lang.NullPointerException\n\tat A.b(A.java:3)" gives reason
						// "java.lang.NullPointerException" and trace "\n\tat A.b(A.java:3)". A
						// trace with no newline makes indexOf return -1 and substring throw, which
						// ends the method silently.
						format_reason = stacktrace.substring( 0, first_slash );
						format_stacktrace = stacktrace.substring( first_slash , stacktrace.length() );
						break;
					case 1:
						typeInfo = "NDK crash";
						// The native trace is cut at fixed offsets. The first 15 characters are
						// dropped and the next line is the signal text. Then 7 more characters,
						// counting that line's newline, are skipped before the code line. The
						// reason joins the signal and code lines, and the trace is the rest.
						stacktrace = stacktrace.substring( 15,  stacktrace.length() );
						first_slash = stacktrace.indexOf("\n");
						String sigInfo = stacktrace.substring(0, first_slash);
						String tmpStack = stacktrace.substring( first_slash, stacktrace.length() );
						String codeInfo = tmpStack.substring(7, tmpStack.length());
						first_slash = codeInfo.indexOf("\n");
						String codeStr = codeInfo.substring(0,first_slash);
						format_reason = new StringBuilder( sigInfo).append("\n").append(codeStr).toString();
						format_stacktrace = codeInfo.substring( first_slash, codeInfo.length());
						// Only native crashes show this extra identifier, which is read from the
						// separate "TestinCrash" preferences file.
						uuidInfo = TApplication.appContext.getSharedPreferences("TestinCrash", 0).getString("uuidInfo", "");
						break;
					default:
						break;
				}
				break;
			case 11:
				switch( ex_type ){
					case 0:
						typeInfo = "user-handled exception";
						break;
					case 3:
						typeInfo = "Lua exception";
						break;
					case 4:
						typeInfo = "JavaScript exception";
						break;
				case 5:
						typeInfo = "C# exception";
						break;
					default:
						break;
				}
				// Handled exceptions keep the caller's reason and leave the trace unchanged.
				format_reason = reason;
				break;
			default:
				break;
			}
            
            String pkgname = deviceinfo.getPackageName();
            String deviceModel = deviceinfo.getModel();
            String deviceVer = Build.VERSION.RELEASE;
            String versionName = deviceinfo.getAppVersion();
            String packageName = deviceinfo.getPackageName();
            String activity = AgentUtils.getCurrentActivity(context);
            // Byte counts are parsed and divided by 1048576 into whole megabytes, so "2147483648"
            // becomes "2048". CPU usage is taken as a fraction and scaled, so "0.25" prints as
            // "25.0". A value that fails to parse throws before the first Log.e, so nothing is
            // logged.
            String totalDiskspace = new StringBuilder(String.valueOf(Long.parseLong( AgentUtils.getTotalDiskSpace()) / 1048576)).toString();
            String availableDiskspace = new StringBuilder(String.valueOf( Long.parseLong( AgentUtils.getAvailableDiskSpace()) / 1048576)).toString();
            String totalSpace = new StringBuilder(String.valueOf( Long.parseLong( AgentUtils.getTotalSdSpace()) / 1048576)).toString();
            String availableSpace = new StringBuilder(String.valueOf( Long.parseLong( AgentUtils.getAvailableSdSpace()) / 1048576)).toString();
            String cpuUsage = new StringBuilder( String.valueOf( Float.parseFloat( AgentUtils.getCpuUsage()) * 100)).toString();
            String memUsage = new StringBuilder( String.valueOf( Long.parseLong( AgentUtils.getMemoryUsage()) / 1048576 )).toString();
            
            Log.e("TestinAgent", "****************************************\n");
            Log.e("TestinAgent", new StringBuilder("A ").append(typeInfo).append(" caught by ").append("TestinAgent").append(", pkg=").append(pkgname).append(" \n").toString());
            Log.e("TestinAgent", "----------------------------------------\n");
            Log.e("TestinAgent", "reason: " + format_reason + " \n");
            Log.e("TestinAgent", "----------------------------------------\n");
            Log.e("TestinAgent", "stacktrace: \n" + format_stacktrace);
            Log.e("TestinAgent", "----------------------------------------\n");
            Log.e("TestinAgent", "deviceinfo: \n\tDevice: " + deviceModel + "\n\tOS: " + deviceVer + "\n\tAppVersion: " + versionName + "\n\tPackageName: "
					+ packageName + "\n\tActivity: " + activity + "\n\tTotal Disk Space: "+ totalDiskspace + " MB ; Free Disk Space: " + availableDiskspace + " MB \n\tTotal SD Space: "
					+ totalSpace + " MB ; Free SD Space: " + availableSpace + " MB \n\tCPU Usage: " + cpuUsage + " % \n\tMemory Usage: " + memUsage + " MB\n\tUserinfo: "
					+ TApplication.config.getUserInfo() + " \n");
            // The identifier line appears only when the native branch found a non-empty value.
            if( !TextUtils.isEmpty(uuidInfo)) Log.e("TestinAgent", "\tUUIDinfo: " + uuidInfo + "\n");
            Log.e("TestinAgent", "****************************************\n");

        }catch(Exception e){}
    }
}
