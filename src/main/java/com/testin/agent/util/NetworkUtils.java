/*
 * Static helpers for connection state, network type, the carrier code and the collector URL that
 * reports are sent to.
 */
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /**
     * 构建url
     */
    public static String buildUrl(String uri) {
        // The uri is appended unchanged after a fixed http scheme, host and ":80"; no separator is
        // added.
        return new StringBuilder(String.valueOf("http://"))
                .append("apm-collector.example").append(":80")
                .append(uri).toString();
    }

    /**
     * 判断网络是否可用
     *
     * @param context 上下文
     * @return true：有网络
     */
    public static boolean isNetworkConnected(Context context) {
        // True as soon as any network listed by getAllNetworkInfo is CONNECTED, not only the
        // active one; a missing service or a null list gives false.
        boolean result = false;
        ConnectivityManager connManager =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return result;
        }
        NetworkInfo[] info = connManager.getAllNetworkInfo();
        if (info == null) {
            return false;
        }
        for (int i = 0; i < info.length; i++) {
            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    public static String getOperatorCode( Context context ){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorCode = tm.getNetworkOperator();
        // getNetworkOperator gives the MCC plus MNC digits of the registered network; when none is
        // known, the code reports "0".
        if(operatorCode == null || operatorCode.equals("")){
            operatorCode = "0";
        }
        return operatorCode;
    }
    
    public static String getNetworkType( Context context ){
        String result = "";
        // Without ACCESS_NETWORK_STATE the lookup is skipped and the empty string is returned, the
        // same result as having no connection.
        if( !AgentUtils.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            CrashLogger.logInfo("android.permission.ACCESS_NETWORK_STATE is not be found");
        	return result;
        }
        
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if( info == null || !info.isConnected()){
            return result;
        }
        // The result is "<1 for Wi-Fi, else 0>/<subtype>", so a mobile LTE link with subtype 13
        // gives "0/13".
        String networkType = ( info.getType() == ConnectivityManager.TYPE_WIFI) ? "1" : "0";
        result = new StringBuilder( networkType ).append("/").append(info.getSubtype()).toString();
        return result;
    }

}
