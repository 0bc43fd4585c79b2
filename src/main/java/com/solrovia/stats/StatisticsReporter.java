/*
 * Collects app events into flat key-value maps and posts each one as a JSON body to the URL set by
 * setServerUrl. onSimpleEvent, onEvent and onAdEvent all build() a map and hand it to send().
 * send() queues the POST on one background thread, so requests go out one at a time in call order.
 * Until a non-empty URL is set, events are dropped, not buffered.
 */
package com.solrovia.stats;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solrovia.commonlib.utils.AnalyticsConstants;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends the app's own statistics events to the backend's real-time report URL. */
public class StatisticsReporter {
	/**
	 * Sent as "account" in every event; it is read at build time, so a change only affects later
	 * events.
	 */
	public static String account = "";
	private static String serverUrl;
	/**
	 * Global keys merged into every event before the per-call extras.
	 */
	private static Map<String, String> extraParams;
	/**
	 * One worker thread: POSTs never overlap and leave in the order they were queued.
	 */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	public static void setServerUrl(String url) {
		serverUrl = url;
	}

	public static void setExtraParams(Map<String, String> params) {
		extraParams = params;
	}

	public static void onSimpleEvent(Context context, int eventId, String channel) {
		// Uses the event id as its name, page id and page name; e.g. id 42 sends eventname "42",
		// pageid 42 and pagename "42", with staytime and articleid 0.
		onEvent(context, eventId, String.valueOf(eventId), 0, eventId, String.valueOf(eventId), 0, channel, null);
	}

	public static void onEvent(Context context, int eventId, String eventName, int stayTime, int pageId,
			String pageName, int articleId, String channel, Map<String, String> extras) {
		send(build(eventId, eventName, stayTime, pageId, pageName, articleId, channel, extras));
	}

	public static void onAdEvent(Context context, int eventId, String eventName, int stayTime, int pageId,
			String pageName, int articleId, String channel, Map<String, String> extras, int adSource, String adId,
			int errorCode, int toType, int adShowPlace) {
		// Ad keys are put after build(), so they replace any same-named keys from the extras or
		// the global params.
		Map<String, Object> event = build(eventId, eventName, stayTime, pageId, pageName, articleId, channel, extras);
		event.put("adsource", adSource);
		event.put("adid", adId);
		event.put("errorcode", errorCode);
		event.put("totype", toType);
		event.put("adshowplace", adShowPlace);
		send(event);
	}

	private static Map<String, Object> build(int eventId, String eventName, int stayTime, int pageId,
			String pageName, int articleId, String channel, Map<String, String> extras) {
		// Later puts win: global params, then per-call extras, then the fixed fields, so an extra
		// named "channel" or "time" is overwritten by the argument or the clock.
		Map<String, Object> event = new HashMap<>();
		if (extraParams != null) {
			event.putAll(extraParams);
		}
		if (extras != null) {
			event.putAll(extras);
		}
		event.put("eventid", eventId);
		event.put("eventname", eventName);
		event.put("staytime", stayTime);
		event.put("pageid", pageId);
		event.put("pagename", pageName);
		event.put("articleid", articleId);
		event.put("channel", channel);
		event.put("account", account);
		event.put("appid", AnalyticsConstants.appId);
		event.put("cuid", AnalyticsConstants.cuid);
		// Stamped when the event is built, not when the queued POST runs.
		event.put("time", System.currentTimeMillis());
		return event;
	}

	private static void send(final Map<String, Object> event) {
		// The URL is read once here, so a later setServerUrl does not redirect an event that is
		// already queued; a null or empty URL drops the event.
		final String url = serverUrl;
		if (TextUtils.isEmpty(url)) {
			return;
		}
		sender.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(JSON.toJSONString(event).getBytes("UTF-8"));
					out.close();
					// Reading the status makes the request complete; the status itself is ignored.
					conn.getResponseCode();
				} catch (Exception e) {
					// A failure only prints the trace; the event is lost and not retried.
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}
}
