/*
 * Static wrappers that forward lifecycle and event calls to MobclickAgent. All the value variants
 * end in MobclickAgent.onEventValue, which takes an int value, so any long input is cast to int.
 */
package com.solrovia.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/***
 * umeng统计帮助类
 */
public class AnalyticsHelper {

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> params) {
		MobclickAgent.onEvent(context, eventId, params);
	}

	/***
	 * 事件触发
	 * 
	 * @param context
	 * @param eventId
	 * @param eventVaule
	 */
	public static void onEventValue(Context context, String eventId, int eventVaule) {
		onEventValueWithParams(context, eventId, null, eventVaule);
	}

	/***
	 * 事件触发，参数为long型
	 * 
	 * @param context
	 * @param eventId
	 * @param eventVaule
	 */
	public static void onEventValueLong(Context context, String eventId, long eventVaule) {
		// The cast to int happens here, before the long-taking overload is called, so a value
		// outside the int range wraps; for example, 2147483648 becomes -2147483648.
		onEventValueWithParams(context, eventId, null, (int) eventVaule);
	}

	public static void onEventValueWithParams(Context context, String eventId,
			Map<String, String> params, long eventVaule) {
		MobclickAgent.onEventValue(context, eventId, params, (int) eventVaule);
	}

	/***
	 * 事件触发，参数为long型，forloga 只支持int单位乘100的特殊方法
	 * 
	 * @param context
	 * @param eventId
	 * @param eventVaule
	 */
	public static void onEventValueScaled(Context context, String eventId, long eventVaule) {
		// Integer division comes before the cast, so the fraction is dropped; for example, 12345
		// is reported as 123.
		MobclickAgent.onEventValue(context, eventId, null, (int) (eventVaule / 100));
	}
}
