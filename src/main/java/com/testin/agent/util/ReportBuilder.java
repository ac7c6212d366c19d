/*
 * Assembles crash and exception records and turns them into the JSON bodies and headers sent for
 * upload. createReport fills a CrashRecord from device, hardware, network, memory, logcat and
 * session data, URL-encoding the reason and trace. serializeReport and serializeLogReport later
 * decode those fields and nest the stored JSON strings into one object. isCacheFull and saveReport
 * hand records to an ExceptionStore. Most methods catch their own exceptions and pass them to
 * CrashHandler.reportException, so callers get a partly filled result rather than an exception.
 */
package com.testin.agent.util;

import android.content.Context;
import android.os.Build;

import com.testin.agent.core.CrashHandler;
import com.testin.agent.core.TApplication;
import com.testin.agent.report.ActionRecord;
import com.testin.agent.report.CrashInfo;
import com.testin.agent.report.DeviceInfo;
import com.testin.agent.report.NetworkInfo2;
import com.testin.agent.storage.CrashRecord;
import com.testin.agent.storage.ExceptionStore;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportBuilder {

    /**
     * Event type 10 takes thread stacks and logcat, 11 takes only logcat, and 14 takes neither.
     * The record is returned even when a step fails, with the fields after that step left unset.
     */
    public static CrashRecord createReport(Context context, int ex_type, int event_type, String ex_reason, String stacktrace,
                                              String uuid) {
        CrashRecord cInfo = new CrashRecord();
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance(TApplication.appContext);
            NetworkInfo2 networkInfo = new NetworkInfo2();
            cInfo.setExType( String.valueOf(ex_type) );
            long now = System.currentTimeMillis();
            // Time is stored in whole seconds; the same millisecond value is passed to
            // buildSessionInfo.
            cInfo.setTime( String.valueOf(now/1000));
            cInfo.setType( String.valueOf(event_type));
            cInfo.setProtocol( "5.1" );
            cInfo.setDeviceInfo( deviceInfo.toJson());
            cInfo.setMachineInfo( buildHardwareInfo(context).toString());
            String logString = "";
            Runtime runtime = Runtime.getRuntime();
            long max = runtime.maxMemory();
	        long total = runtime.totalMemory();
	        long free = runtime.freeMemory();
        	// This is the heap the VM can still hand out: the unused part of the current heap plus
        	// its room to grow. With max 67108864, total 66000000 and free 1000000 it comes to
        	// 2108864, which is under the 3200000 limit, so a type 10 report gets an empty thread
        	// list and no logcat.
        	long resource = max - total + free;
            // 可用内存不足时不采集线程信息和日志
            switch ( event_type ){
                case 10:
                    if( resource < 3200000L ){
                        cInfo.setThreads( new JSONArray().toString());
                        break;
                    }
                    cInfo.setThreads( getThreadStacks().toString());
                    if( TApplication.config.isAppLogPermission() ){
                        logString = AgentUtils.getLogcat(context);
                    }
                    break;
                // Handled exceptions never get thread stacks; this case falls into the empty case
                // 14, which just breaks.
                case 11:
                    if( resource >= 3200000L  ){
                        if( TApplication.config.isAppLogPermission() ){
                            logString = AgentUtils.getLogcat(context);
                        }
                    }
                case 14:
                    break;
            }
            cInfo.setLog(logString);
            if(TApplication.config.isDebug()){
                CrashLogger.logCrash(context, ex_type, event_type, ex_reason, stacktrace, deviceInfo);
            }
            cInfo.setNetworkInfo( networkInfo.toJson());
            cInfo.setActivity(AgentUtils.getCurrentActivity(context));
            // Both strings are URL-encoded as UTF-8 and decoded again in the serializers. A null
            // trace or reason makes encode throw, which leaves the reason, session, status, uuid
            // and max count unset.
            cInfo.setStackTrace(URLEncoder.encode(stacktrace, "utf-8"));
            cInfo.setReason( URLEncoder.encode(ex_reason, "utf-8"));
            cInfo.setSession( buildSessionInfo(now).toString());
            cInfo.setStatus(0);
            cInfo.setUuid(uuid);
            // A missing or zero stored limit arrives here as 2.
            cInfo.setMaxCount(AgentPreferences.getMaxEventNum(context));
        } catch (Exception e) {
            CrashHandler.reportException(e);
        }

        return cInfo;
    }

    public static String buildAppInfo( Context context ){
        JSONObject head = new JSONObject();
        // Without a config the result is "{}"; a failure part way through keeps the keys already
        // added.
        if(TApplication.config != null){
            try {
                head.put("und", AgentUtils.getUniqueDeviceId(context));
                head.put("av", AgentUtils.getAppVersion(context));
                head.put("on", "1");
                head.put("ov", Build.VERSION.RELEASE);
                head.put("pgn", context.getPackageName());
                head.put("mt", new StringBuilder(String.valueOf(Build.BRAND)).append("/").append(Build.MODEL).toString());
                head.put("sv", "2.0.0");
                head.put("chid", TApplication.config.getAppChannel());
                head.put("tm", String.valueOf(System.currentTimeMillis() / 1000));
                JSONObject loc = new JSONObject();
                // Coordinates come from the LocationHelper snapshot and are 0.0 when no fix was
                // found.
                loc.put("lot", LocationHelper.getInstance(context).getLongitude());
                loc.put("lat", LocationHelper.getInstance(context).getLatitude());
                head.put("loc", loc);
            }catch(Exception e) {
                CrashHandler.reportException(e);
            }
        }

        return head.toString();
    }
    public static String serializeReport( CrashRecord cInfo ){
        JSONObject log = new JSONObject();
        try{
            CrashInfo info = new CrashInfo();
            info.setActivity( cInfo.getActivity());
            // The decoded trace goes into the event type field, and the session and threads
            // strings are parsed back into arrays. A failure before the first log.put returns
            // "{}".
            info.setEventType( URLDecoder.decode(cInfo.getStackTrace(), "utf-8"));
            info.setLog( cInfo.getLog());
            info.setType( cInfo.getExType());
            info.setCallStack( new JSONArray(cInfo.getSession()));
            info.setOtherInfo(new JSONArray(cInfo.getThreads()));
            info.setTime( cInfo.getTime());
            info.setUuid(cInfo.getUuid());
            info.setCount(cInfo.getCount());

            log.put("pro", cInfo.getProtocol());
            log.put("dei", new JSONObject( cInfo.getDeviceInfo()));
            log.put("mach", new JSONObject( cInfo.getMachineInfo()));
            log.put("nwt", new JSONObject( cInfo.getNetworkInfo()));
            log.put("data", info.toJson());
        }catch(Exception e){
            CrashHandler.reportException(e);
        }
        
        return log.toString();
    }
    
    /**
     * The header uses the same "5.1" protocol string as createReport and stamps the time in
     * seconds; the result is "{}" when no config is set.
     */
    public static String buildHeader( String action ){
        JSONObject head = new JSONObject();
        if(TApplication.config != null){
            try {
                head.put("ak", TApplication.config.getAppKey());
                head.put("ty", "0");
                head.put("pro", "5.1");
                head.put("tm", String.valueOf(System.currentTimeMillis() / 1000));
                head.put("ac", action);
            } catch (JSONException e) {
                CrashHandler.reportException(e);
            }
        }
        
        return head.toString();
    }
    
    public static JSONArray getThreadStacks() {
        JSONArray threadArrays = new JSONArray();
        try {
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                Thread thread = entry.getKey();
                // Threads whose ids are in TApplication's ignoredThreadIds are left out of the
                // dump.
                if (TApplication.getInstance().ignoredThreadIds.contains(thread.getId())){
                    continue;
                }
                JSONObject threadObject = new JSONObject();
                threadObject.putOpt("id", String.valueOf(thread.getId()));
                threadObject.putOpt("nm", thread.getName());
                threadObject.putOpt("state", thread.getState().name());
                // Each entry holds the id, name, state name and the frames captured at that
                // moment, as an array.
                threadObject.putOpt("stacktrace", new JSONArray(Arrays.asList(entry.getValue())));
                threadArrays.put(threadObject);
            }
        } catch (Exception e) {
            CrashHandler.reportException(e);
        }
        return threadArrays;
    }
    
    /**
     * Returns three entries in order: the user info, the breadcrumb list with a leading "tm"
     * record, and an object with the interactions and transactions open now. An exception stops at
     * the entry being built.
     */
    private static JSONArray buildSessionInfo( long now ){
        JSONArray session = null;
        try{
            session = new JSONArray();
            session.put( new JSONObject().put("une", TApplication.config.getUserInfo()));

            // A temporary "tm" entry carries the transactions and interactions open now into the
            // serialized breadcrumbs. It is removed right after, so the list is unchanged once toJson
            // succeeds.
            TApplication.breadcrumbs.add(0, new ActionRecord(now, "tm",
                    TApplication.tacRecorder.collectTimedOut(now),
                    TApplication.iacRecorder.collectTimedOut(now)));
            session.put( new JSONObject().put("bbs", TApplication.breadcrumbs.toJson()));
            TApplication.breadcrumbs.remove(0);

            JSONObject asObj = new JSONObject();
            asObj.put("iacs", new JSONArray(TApplication.iacRecorder.collectTimedOut(now)));
            asObj.put("tacs", new JSONArray(TApplication.tacRecorder.collectTimedOut(now)));
            session.put( asObj );
        }catch(Exception e){
            CrashHandler.reportException(e);
        }
        return session;
    }

    public static boolean isCacheFull( Context context, CrashRecord cInfo ){
        boolean retValue = false;
        ExceptionStore exceptionStore = new ExceptionStore( context );
        exceptionStore.add( cInfo );
        //检查，如果不小于设置数目，则返回true
        if( exceptionStore.count() >= AgentPreferences.getMaxErrorNum( context ) ){
            retValue = true;
        }

        return retValue;
    }

    /**
     * 保存对象
     *
     * @param cInfo   对象
     */
    public static void saveReport(final Context context, final CrashRecord cInfo) {
        // Each call opens its own ExceptionStore and saves the record through it.
        ExceptionStore exceptionStore = new ExceptionStore( context );
        exceptionStore.save( cInfo );
    }

    /**
     * Works like serializeReport, but also decodes the reason into the message, leaves out threads
     * and uuid, and uses the shorter toSimpleJson form for data.
     */
    public static String serializeLogReport( CrashRecord cInfo ){
        JSONObject log = new JSONObject();
        try{
            CrashInfo info = new CrashInfo();
            info.setActivity( cInfo.getActivity());
            info.setEventType( URLDecoder.decode(cInfo.getStackTrace(), "utf-8"));
            info.setLog( cInfo.getLog());
            info.setType( cInfo.getExType());
            info.setCallStack( new JSONArray(cInfo.getSession()));
            info.setMessage( URLDecoder.decode(cInfo.getReason(), "utf-8"));
            info.setTime( cInfo.getTime());
            info.setCount(cInfo.getCount());

            log.put("pro", cInfo.getProtocol());
            log.put("dei", new JSONObject( cInfo.getDeviceInfo()));
            log.put("mach", new JSONObject( cInfo.getMachineInfo()));
            log.put("nwt", new JSONObject( cInfo.getNetworkInfo()));
            log.put("data", info.toSimpleJson());
        }catch(Exception e){
            CrashHandler.reportException(e);
        }
        
        return log.toString();
    }

    /**
     * 构建硬件信息
     */
    public static JSONObject buildHardwareInfo(final Context context) {

        // Each metric is a one-element array holding AgentUtils's raw string, unlike CrashLogger,
        // which converts sizes to megabytes. A JSON error keeps the keys added so far.
        JSONObject hardwareInfo = new JSONObject();
        try {
            //cpu info
            LinkedList<String> tmp = new LinkedList<String>();
            tmp.add(AgentUtils.getCpuUsage());
            hardwareInfo.put("cpu", new JSONArray(tmp));

            //memory info
            tmp = new LinkedList<String>();
            tmp.add(AgentUtils.getMemoryUsage());
            hardwareInfo.put("mem", new JSONArray(tmp));

            tmp = new LinkedList<String>();
            tmp.add(AgentUtils.getPowerInfo(context));
            hardwareInfo.put("pow", new JSONArray(tmp));

            tmp = new LinkedList<String>();
            tmp.add(AgentUtils.getTotalSdSpace());
            hardwareInfo.put("tsd", new JSONArray(tmp));
            tmp = new LinkedList<String>();
            tmp.add(AgentUtils.getAvailableSdSpace());
            hardwareInfo.put("asd", new JSONArray(tmp));
            tmp = new LinkedList<String>();
            tmp.add(AgentUtils.getTotalDiskSpace());
            hardwareInfo.put("tssd", new JSONArray(tmp));
            tmp = new LinkedList<String>();
            tmp.add(AgentUtils.getAvailableDiskSpace());
            hardwareInfo.put("assd", new JSONArray(tmp));
        } catch (JSONException e) {
            CrashHandler.reportException(e);
        }

        return hardwareInfo;
    }
}
