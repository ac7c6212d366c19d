/*
 * Helpers built on HttpURLConnection. httpGet and get read a URL's body as UTF-8 and turn any
 * failure into a logged empty string. postSubmit sends a JSON body and returns the reply, throwing
 * IOException on failure. Both read the whole response into memory through read.
 */
package cm.keno.aixiao.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 HTTP 请求。GET 失败时返回空字符串。
 */
public class HttpUtils {
	private static final String TAG = "HttpUtils";

	public static String httpGet(String url) {
		try {
			return read(new URL(url).openConnection().getInputStream());
		} catch (Exception e) {
			// An empty result means either that the request failed or that the body was empty; the
			// caller cannot tell the two apart.
			Log.e(TAG, url + " -> " + e);
		}
		return "";
	}

	public static String get(String url) {
		return httpGet(url);
	}

	/**
	 * 以 JSON 提交，返回服务器的回复。
	 */
	public static String postSubmit(String url, String json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream os = conn.getOutputStream();
		// The body bytes are UTF-8 to match the charset in the header.
		os.write(json.getBytes("utf-8"));
		os.close();
		// Reading the input stream completes the request; a 4xx or 5xx reply makes getInputStream
		// throw.
		return read(conn.getInputStream());
	}

	private static String read(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		// Decodes the buffered bytes as UTF-8, whatever charset the server sends.
		return bos.toString("utf-8");
	}
}
