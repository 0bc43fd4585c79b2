/*
 * Passes a web page's event id to two reporters. The raw string goes to AnalyticsEventReporter,
 * and the same id, read as a number, goes to StatisticsReporter with the channel code.
 */
package com.solrovia.account.business;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.stats.StatisticsReporter;

/** window.mobo_event: lets a web page report an analytics event by its id. */
public class AnalyticsEventJsObject {
	private Activity activity;

	public AnalyticsEventJsObject(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void onEvent(String eventId) {
		AnalyticsEventReporter.onEvent(activity, eventId);
		// A non-numeric id still reaches the first reporter; only this numeric report is skipped,
		// and the parse error is printed.
		try {
			StatisticsReporter.onSimpleEvent(activity, Integer.parseInt(eventId), AnalyticsConstants.channelCode);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
