/*
 * Receives Umeng's callbacks for a share and shows a toast for success, failure or cancel. On
 * success it also reports the share through ShareUtils.sendShareEvent and tells the ShareListener,
 * both with the same event id. After release() clears the context and listener, every callback
 * does nothing.
 */
package com.solrovia.umengshare.tool;

import android.content.Context;

import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.umengshare.R;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** Turns Umeng's share results into a toast and, on success, the app's ShareListener call. */
public class MyUMShareListener implements UMShareListener {
	private Context context;
	private ShareListener listener;
	private final int eventId;

	public MyUMShareListener(Context context, ShareListener listener, int eventId) {
		this.context = context;
		this.listener = listener;
		this.eventId = eventId;
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
	}

	@Override
	public void onResult(SHARE_MEDIA platform) {
		// Null after release(), so a late result shows nothing and reports nothing.
		if (context == null) {
			return;
		}
		MessageUtils.showToast(context, R.string.share_success);
		ShareUtils.sendShareEvent(context, eventId, platform);
		if (listener != null) {
			listener.onShareSuccess(eventId);
		}
	}

	@Override
	public void onError(SHARE_MEDIA platform, Throwable t) {
		if (context != null) {
			MessageUtils.showToast(context, R.string.share_fail);
		}
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		if (context != null) {
			MessageUtils.showToast(context, R.string.share_cancel);
		}
	}

	/**
	 * Clears both references, so late callbacks are ignored and neither object stays held here.
	 */
	public void release() {
		context = null;
		listener = null;
	}
}
