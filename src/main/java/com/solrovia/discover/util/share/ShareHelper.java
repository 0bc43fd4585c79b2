package com.solrovia.discover.util.share;

import android.app.Activity;
import android.view.View;

import com.solrovia.discover.bean.NewsBean;
import com.solrovia.umengshare.dialog.ShareDialog;
import com.solrovia.umengshare.tool.ShareListener;

/** Opens the share dialog for an article, one at a time, and tells the caller which platform it went to. */
public class ShareHelper {
	private boolean dialogShown;

	/** Told after a completed share, with the platform shared to. */
	public interface ShareCallback {
		void onShare(int platform);
	}

	/** source is the share event id of the caller; sourceUrl the original page, may be null. */
	public void share(Activity activity, int type, String title, String url, String imageUrl, String desc, int source,
			int articleId, String account, String sourceUrl, int value, NewsBean news, View anchor, final ShareCallback callback) {
		if (dialogShown) {
			return;
		}
		dialogShown = true;
		ShareDialog dialog = new ShareDialog(activity, ShareDialog.MODE_WITH_COPY);
		dialog.setShareTitle(title).setShareDescription(desc).setShareUrl(url).setImageUrl(imageUrl)
				.setAccount(account).setDetailId(articleId).setSourceUrl(sourceUrl)
				.setShareListener(new ShareListener() {
					@Override
					public void onShareSuccess(int platform) {
						if (callback != null) {
							callback.onShare(platform);
						}
					}
				}, source);
		dialog.show();
	}

	public void onShareDialogDismiss() {
		dialogShown = false;
	}

	public void onResume() {
		dialogShown = false;
	}
}
