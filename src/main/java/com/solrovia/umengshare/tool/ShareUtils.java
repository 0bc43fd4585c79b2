/*
 * Helpers around Umeng's ShareAction: createImage and createWeb build the media, and shareWeb,
 * shareImage and shareText send it to one chosen platform. Each share uses a MyUMShareListener as
 * its callback, which calls sendShareEvent back on success to report the share.
 */
package com.solrovia.umengshare.tool;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.stats.StatisticsReporter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/** Builds Umeng share media and starts shares to one platform. */
public class ShareUtils {

	public static UMImage createImage(Context context, String url) {
		// Null for a null or empty URL; createWeb and shareText both accept null and then leave
		// the image out.
		return TextUtils.isEmpty(url) ? null : new UMImage(context, url);
	}

	public static UMWeb createWeb(Context context, String url, String title, String desc, UMImage thumb) {
		UMWeb web = new UMWeb(url);
		web.setTitle(title);
		web.setDescription(desc);
		if (thumb != null) {
			web.setThumb(thumb);
		}
		return web;
	}

	public static String createSinaContent(Context context, String title, String url) {
		// Title and URL joined by one space, with null parts as empty; title "News" and url null
		// give "News ".
		return (title == null ? "" : title) + " " + (url == null ? "" : url);
	}

	public static void shareWeb(Activity activity, SHARE_MEDIA media, UMWeb web, MyUMShareListener listener) {
		new ShareAction(activity).setPlatform(media).withMedia(web).setCallback(listener).share();
	}

	public static void shareImage(Activity activity, SHARE_MEDIA media, UMImage image, MyUMShareListener listener) {
		new ShareAction(activity).setPlatform(media).withMedia(image).setCallback(listener).share();
	}

	public static void shareText(Activity activity, SHARE_MEDIA media, String text, UMImage image, MyUMShareListener listener) {
		// The image is optional; with null, only the text is shared.
		ShareAction action = new ShareAction(activity).setPlatform(media).withText(text).setCallback(listener);
		if (image != null) {
			action.withMedia(image);
		}
		action.share();
	}

	/** Reports which platform a share went to, under the caller's event id. */
	public static void sendShareEvent(Context context, int eventId, SHARE_MEDIA media) {
		// Reports to two trackers: the first gets only the event id, and the second gets the
		// platform's enum name as the event name, the event id as page id and page name, and the
		// app's channel code.
		AnalyticsEventReporter.onEvent(context, String.valueOf(eventId));
		StatisticsReporter.onEvent(context, eventId, String.valueOf(media), 0, eventId, String.valueOf(eventId), 0,
				AnalyticsConstants.channelCode, null);
	}
}
