/*
 * Reads device, app and runtime values from Android and from /proc for the SDK's reports and keeps
 * the install id and the last report time in preferences. Each reader catches its own failure
 * where it can fail and returns a fixed fallback ("NA", "0" or "") instead of throwing.
 * getDeviceId creates its id on the first call and every later call returns the stored one;
 * getUniqueDeviceId falls back to it. isWifi and updateTimestamp read TApplication's contexts, so
 * they only work once TestinAgent.init has set them.
 */
package com.testin.agent.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import com.testin.agent.core.TApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Reads device, app and runtime values from Android for the SDK's reports. The sizes and usages
 * are returned as number text, since CrashLogger parses them.
 */
public class AgentUtils {

    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also grants when the app itself holds the permission, not
        // only when an IPC caller does.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An id made once for this install and kept in the SDK's preferences.
     */
    public static String getDeviceId(Context context) {
        String deviceId = AgentPreferences.getDeviceId(context);
        // On the first call no id is stored yet, so a random UUID is made and saved; later calls
        // read that same value back.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            AgentPreferences.setDeviceId(context, deviceId);
        }
        return deviceId;
    }

    /**
     * The system's id for this device, or the install id where it has none.
     */
    public static String getUniqueDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null or empty on some devices or emulators, so the install id is used
        // then.
        return TextUtils.isEmpty(androidId) ? getDeviceId(context) : androidId;
    }

    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be unset in the manifest; both that and a failed lookup give "NA".
            return versionName == null ? "NA" : versionName;
        } catch (Exception e) {
            return "NA";
        }
    }

    public static boolean isWifi() {
        // Uses TApplication.context, not a parameter, and answers false when no network is active
        // or connected.
        ConnectivityManager cm = (ConnectivityManager) TApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return "landscape";
        }
        // Any other value, such as ORIENTATION_UNDEFINED, gives "undefined".
        return orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "undefined";
    }

    public static String getCurrentActivity(Context context) {
        // The context is not used; the value is whatever TActivityLifecycleCallbacks last stored
        // on resume.
        return TApplication.currentActivity == null ? "" : TApplication.currentActivity;
    }

    public static String stackTraceOf(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Runs the logcat command that AgentPreferences holds; "" when it cannot run.
     */
    public static String getLogcat(Context context) {
        StringBuilder log = new StringBuilder();
        try {
            // The command text comes from AgentPreferences; reading its output blocks until the
            // process closes it.
            Process process = Runtime.getRuntime().exec(AgentPreferences.getLogcatFilter(context));
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                log.append(line).append("\n");
            }
            reader.close();
        } catch (Exception e) {
            // Lines read before a failure are still returned.
            CrashLogger.logInfo("logcat is unavailable: " + e);
        }
        return log.toString();
    }

    /**
     * The share of CPU time spent busy since boot, from /proc/stat, as a fraction; "0" when it
     * cannot be read.
     */
    public static String getCpuUsage() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
            // The first line holds the totals for all CPUs: the label "cpu" and then the tick
            // counters, of which the fourth number (fields[4]) is idle time.
            String[] fields = reader.readLine().trim().split("\\s+");
            reader.close();
            long total = 0;
            for (int i = 1; i < fields.length; i++) {
                total += Long.parseLong(fields[i]);
            }
            long idle = Long.parseLong(fields[4]);
            // For "cpu 100 0 50 800 50" the total is 1000 and idle is 800, giving 0.2. Every
            // counter other than idle counts as busy time.
            return total == 0 ? "0" : String.valueOf((float) (total - idle) / total);
        } catch (Exception e) {
            return "0";
        }
    }

    /** Bytes of heap the app uses. */
    public static String getMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        // Only the Java heap of this runtime, in bytes; native memory is not counted.
        return String.valueOf(runtime.totalMemory() - runtime.freeMemory());
    }

    /** Battery level in percent, "NA" when the system does not tell it. */
    public static String getPowerInfo(Context context) {
        // With a null receiver this only returns the last sticky battery broadcast and registers
        // nothing.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "NA";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer division: level 45 on scale 50 gives "90".
        return level < 0 || scale <= 0 ? "NA" : String.valueOf(level * 100 / scale);
    }

    public static String getTotalSdSpace() {
        return space(Environment.getExternalStorageDirectory(), true);
    }

    public static String getAvailableSdSpace() {
        return space(Environment.getExternalStorageDirectory(), false);
    }

    public static String getTotalDiskSpace() {
        return space(Environment.getDataDirectory(), true);
    }

    public static String getAvailableDiskSpace() {
        return space(Environment.getDataDirectory(), false);
    }

    private static String space(File dir, boolean total) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            // A path that cannot be read gives "0" instead of a size.
            return String.valueOf(total ? stat.getTotalBytes() : stat.getAvailableBytes());
        } catch (Exception e) {
            return "0";
        }
    }

    /** MD5 of the text, in hex. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // A negative byte still prints as two hex digits, so the digest gives 32
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 must be present on every Java platform, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores the time of the latest report in the "TestinCrash" preferences that CrashLogger reads.
     * Every caller passes a null uuid.
     */
    public static void updateTimestamp(String uuid) {
        // The uuid argument is not used; commit writes synchronously.
        TApplication.appContext.getSharedPreferences("TestinCrash", 0).edit()
                .putLong("timestamp", System.currentTimeMillis()).commit();
    }
}
