package com.solrovia.discover.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.bean.JumpTarget;

/** Opens what a card, ad, push or link in an article points at: an article (type 1 or 2) or a web page. */
public class JumpUtil {

	public static final int TYPE_ARTICLE = 1;
	public static final int TYPE_JOKE = 2;

	public static void jumpByType(JumpTarget target) {
		jumpByType(AppContext.context, target.type, 0, target.relateId, target.relateUrl, 0, null);
	}

	/** from 1 marks a start from a push, so back returns to the launcher. */
	public static void jumpByType(Context context, int type, int from, String articleId, String detailUrl, int sourceType, String message) {
		Intent intent;
		if ((type == TYPE_ARTICLE || type == TYPE_JOKE) && !TextUtils.isEmpty(articleId)) {
			intent = new Intent(context, NewsDetailPlusActivity.class);
			intent.putExtra("articleid", articleId);
			intent.putExtra("detailurl", detailUrl);
			intent.putExtra("resourcetype", sourceType);
			intent.putExtra("frompush", from == 1);
		} else if (!TextUtils.isEmpty(detailUrl)) {
			intent = new Intent(context, SimpleWebViewActivity.class);
			intent.putExtra(SimpleWebViewActivity.EXTRA_URL, detailUrl);
			intent.putExtra(SimpleWebViewActivity.EXTRA_TITLE, message);
		} else {
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** A link in an article: "...?jumptype=1&id=7" opens that article, any other link opens as a web page. */
	public static void parseJump(String url) {
		Uri uri = Uri.parse(url);
		int type = 0;
		String id = null;
		if (uri.isHierarchical()) {
			try {
				type = Integer.parseInt(uri.getQueryParameter("jumptype"));
			} catch (NumberFormatException e) {
				type = 0;
			}
			id = uri.getQueryParameter("id");
		}
		jumpByType(AppContext.context, type, 0, id, url, 0, null);
	}

	/** Opens a book in the reader SDK, which the main screen starts (MAIN_INTO_CHANGDU_SDK). */
	public static void intoReadDetailSDK(String url) {
		EventBus.fireEvent(AppEvent.MAIN_INTO_CHANGDU_SDK, new Intent().putExtra("SDKUrl", url));
	}

	public static void intoReadDetailActivity(String url) {
		jumpByType(AppContext.context, 0, 0, null, url, 0, null);
	}
}
