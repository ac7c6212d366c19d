/*
 * Reports crashes and caught exceptions. As the default uncaught handler, it reports a crash
 * synchronously. reportCrashSync starts a CrashReportThread and polls every millisecond until
 * reportDone is set. reportRecord, called from that thread, posts the record together with any
 * cached start payload. It saves the record instead when offline, when Wi-Fi-only rules block the
 * send, or when the post fails. reportCrashAsync hands caught exceptions to ExceptionReportThread
 * and is skipped while one is running. Afterwards control goes to userHandler if set, else to the
 * previous default handler.
 */
package com.testin.agent.core;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;
import com.testin.agent.report.StartPayload;
import com.testin.agent.storage.CrashRecord;
import com.testin.agent.storage.ReportStore;
import com.testin.agent.util.AgentPreferences;
import com.testin.agent.util.AgentUtils;
import com.testin.agent.util.NetworkUtils;
import com.testin.agent.util.ReportBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Package-visible because both report threads read it.
	 */
	Context context;

	/**
	 * Captured at construction, so the instance must be created before it replaces the default
	 * handler, as AgentInitializer does.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;    //系统默认的UncaughtException处理类
	private static CrashHandler instance = null;    //CrashHandler实例
	// volatile: reportCrashSync waits for the report thread to set it.
	volatile boolean reportDone = false;
	/**
	 * Raised by ExceptionReportThread for the length of its run.
	 */
	boolean reporting = false;

	/**
	 * When set, it is called after a 2 s pause instead of the saved default handler.
	 */
	public static TestinUncaughtExceptionHandler userHandler = null;

	/**
	 * 保证只有一个CrashHandler实例
	 */
	private CrashHandler(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * 获取CrashHandler实例 ,单例模式
	 */
	public static CrashHandler getInstance(Context context) {
		// Lazy singleton without locking; the context from the first call is the one kept.
		if (instance == null) {
			instance = new CrashHandler(context);
		}

		return instance;
	}

	/**
	 * 异常处理
	 */
	void reportRecord(CrashRecord record) {
		// Stays without app code or post if the record type is neither 10 nor 11.
		StartPayload payload = new StartPayload();
		ReportStore reportStore = new ReportStore(context);
		// A previously cached start payload, if any, is sent in the same request.
		StartPayload pendingStartPayload = reportStore.loadStartPayload();
		// 如果有网络并且可上传直接上传。否则先缓存起来等到上传start时一块上传
		if (NetworkUtils.isNetworkConnected(context) &&
				(AgentUtils.isWifi() || !TApplication.config.isReportOnlyWifi())) {
			switch (Integer.valueOf(record.getType())) {
				case 10:
					payload.setAppCode("submit");
					payload.setPost(ReportBuilder.serializeReport(record));
					break;
				case 11:
					payload.setAppCode("exception");
					payload.setPost(ReportBuilder.serializeLogReport(record));
					break;
				default:
					break;
			}

			// Array order is the new record first, then the cached start payload.
			JSONArray mArray = new JSONArray();
			mArray.put(payload.toJson());

			if (pendingStartPayload != null) {
				mArray.put(pendingStartPayload.toJson());
			}

			try {
				AgentUtils.updateTimestamp(null);
				int timeout = AgentPreferences.getTimeout(context);
				String url = NetworkUtils.buildUrl("/cpi/crash");
				String result = HttpClient.postJson(url, mArray.toString(), "submore", timeout);
				// An empty result means the post failed, so the record is stored for a later
				// upload.
				if (TextUtils.isEmpty(result)) {
					ReportBuilder.saveReport(context, record);
				} else {
					JSONObject jsonObject = new JSONObject(result);
					// getInt throws if "en" is missing; the catch then saves the record.
					int enCode = jsonObject.getInt("en");
					switch (enCode) {
						case 0:
							//start 上传成功，移除缓存的start数据
							if (pendingStartPayload != null) {
								// On success the record needs no saving; only the cached start
								// payload is removed.
								reportStore.removeStartPayload(-1);
							}
							break;
						default:
							ReportBuilder.saveReport(context, record);
							if (pendingStartPayload != null) {
								reportStore.updateStartPayload(-1);
							}
							break;
					}
				}
			} catch (Exception e) {
				ReportBuilder.saveReport(context, record);
				reportException(e);
			} finally {
				// Set on every path of the online branch, which ends the polling loop in
				// reportCrashSync.
				reportDone = true;
			}
		} else {
			ReportBuilder.saveReport(context, record);
			reportDone = true;
		}
	}

	/**
	 * 上报异常
	 */
	public static void reportException(Exception e) {
		// Never throws: it skips the post when Wi-Fi-only is set without Wi-Fi, posts only when
		// connected, and swallows all errors.
		try {

			if (!AgentUtils.isWifi() && TApplication.config.isReportOnlyWifi())
				return;

			JSONObject jsonObject = new JSONObject();
			String exceptionLog = AgentUtils.stackTraceOf(e);

			jsonObject.put("et", exceptionLog);

			if (NetworkUtils.isNetworkConnected(TApplication.context)) {
				String url = NetworkUtils.buildUrl("/cpi/crash");
				HttpClient.postJson(url, jsonObject.toString(), "sdkcatch", 30000);
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * Arguments are passed on by position: the int becomes the record level, sourceStack its title
	 * and type its detail.
	 */
	public void reportCrashSync(int title, String sourceStack, String type) {
		if (context == null) {
			reportException(new Exception("mContext is null"));
			return;
		}

		AgentUtils.updateTimestamp(null);

		//异步线程发送消息
		CrashReportThread reportThread = new CrashReportThread(this, title, sourceStack, type);
		reportThread.start();

		//休眠，等待异步线程完成发送
		while (!reportDone) {
			// Sleeps 1 ms per turn until reportRecord or the save path in CrashReportThread sets
			// reportDone.
			try {
				Thread.sleep(1);
			} catch (Exception e) {
				reportException(e);
			}
		}
	}

	public void reportCrashAsync(int title, String sourceStack, String type) {
		// Dropped without a context, or while an earlier ExceptionReportThread is still marked as
		// running.
		if (context == null || reporting)
			return;
		AgentUtils.updateTimestamp(null);
		ExceptionReportThread exceptionThread = new ExceptionReportThread(this, title, sourceStack, type);
		exceptionThread.start();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Once a report has finished, a further uncaught exception kills the process instead of
		// reporting again.
		if (reportDone) {
			//进程自杀
			Process.killProcess(Process.myPid());
		} else {
			// 处理异常，上报
			reportCrashSync(0, AgentUtils.stackTraceOf(ex), "");
		}

		if (userHandler != null) {
			try {
				Thread.sleep(2000);
			} catch (Exception e) {
				reportException(e);
			}
			userHandler.testinUncaughtException();
		} else if (defaultHandler != null) {
			//交给系统处理
			defaultHandler.uncaughtException(thread, ex);
		}
	}

}
