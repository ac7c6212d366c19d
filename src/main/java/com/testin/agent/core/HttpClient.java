/*
 * Posts a JSON body with HttpURLConnection and returns the response body as text. It adds an
 * "Upload-Json" header that ReportBuilder builds from the action name. Any non-200 status or
 * exception yields "", which every caller treats as a failed send.
 */
package com.testin.agent.core;

import com.testin.agent.util.ReportBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

    public static String postJson(String url, String payload, String action, int timeout) {
        // Encoded with the platform default charset; this byte count is what Content-Length
        // announces.
        byte[] content = payload.getBytes();
        String result = "";
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();

            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // The same millisecond value limits the connect and each read.
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Length", String.valueOf(content.length));
            conn.setRequestProperty("Content-Type", "application/json");

            String header = ReportBuilder.buildHeader(action);
            conn.addRequestProperty("Upload-Json", header);

            // The body is written before getResponseCode, which completes the request and waits
            // for the reply.
            OutputStream outputStream = conn.getOutputStream();
            try {
                outputStream.write(content);
            } finally {
                outputStream.close();
            }

            // Any other status leaves result as "" without reading the body.
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                try {
                    result = readStream(is);
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            // 请求失败时返回空字符串
        } finally {
            // Runs on every path once a connection object exists, including after an exception.
            if (conn != null) conn.disconnect();
        }

        return result;
    }

    private static String readStream(InputStream is) throws IOException {
        // Decoded with the platform default charset.
        return new String(readBytes(is));
    }

    private static byte[] readBytes(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Copies 1024-byte chunks until end of stream, so the whole reply is held in memory.
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }
}
