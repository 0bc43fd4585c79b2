/*
 * Listens on the event bus for a sent comment and asks the page, through CommentCallback, for the
 * share action. When the page calls submit, a tappable tip is shown above the bottom bar for four
 * seconds. Tapping the tip opens the share dialog, filled from ShareInfo or, when there is none,
 * from the NewsBean. The popupWindow field holds the tip on screen, and release() must be called
 * to leave the bus.
 */
package com.solrovia.discover.view.popup;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrovia.account.model.ShareInfo;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.view.popup.callback.CommentCallback;
import com.solrovia.umengshare.dialog.ShareDialog;

/** After a comment is posted on the detail page, offers above its bottom bar to share the article. */
public class CommentPopup implements EventListener {
	public static final String ACTION_SHARE = "share";
	private static final long SHOW_TIME = 4000;

	private final Activity activity;
	private CommentCallback listener;
	private PopupWindow popupWindow;

	public CommentPopup(Activity activity) {
		this.activity = activity;
		// Registering here keeps this object on the bus until release() unregisters it.
		EventBus.register(AppEvent.JOKE_SEND_COMMENT, this);
	}

	public void setListener(CommentCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onEvent(AppEvent event, Intent data) {
		// Skipped while the activity is finishing or before setListener has been called.
		if (event == AppEvent.JOKE_SEND_COMMENT && listener != null && !activity.isFinishing()) {
			listener.onAction(ACTION_SHARE);
		}
	}

	/** Shows the offer for action with what the page knows of the article; the bar height places it. */
	public void submit(String action, final ShareInfo shareInfo, final NewsBean newsBean, int bottomBarHeight) {
		if (!ACTION_SHARE.equals(action) || newsBean == null) {
			return;
		}
		// Replaces any tip still showing, so only one tip is on screen.
		dismiss();
		TextView tip = new TextView(activity);
		// This is 10 dp in pixels; at density 3 it is 30 px.
		int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
		tip.setPadding(pad, pad, pad, pad);
		tip.setBackgroundColor(activity.getResources().getColor(R.color.tag_default_bg));
		tip.setTextColor(activity.getResources().getColor(R.color.common_white));
		tip.setText(R.string.comment_share_tip);
		tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				ShareDialog dialog = new ShareDialog(activity, ShareDialog.MODE_WITH_COPY);
				if (shareInfo != null) {
					dialog.setShareTitle(shareInfo.title).setShareDescription(shareInfo.description)
							.setShareUrl(shareInfo.url).setImageUrl(shareInfo.imageUrl);
				} else {
					// Without ShareInfo, the article's own title, summary and share URL are used,
					// plus its first image if it has any.
					dialog.setShareTitle(newsBean.title).setShareDescription(newsBean.summary).setShareUrl(newsBean.shareUrl)
							.setImageUrl(newsBean.imgs != null && newsBean.imgs.length > 0 ? newsBean.imgs[0] : null);
				}
				dialog.setDetailId(newsBean.id).show();
			}
		});
		popupWindow = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The y offset lifts the tip from the bottom edge by the bar height, so it sits just above
		// the bar.
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottomBarHeight);
		final PopupWindow shown = popupWindow;
		tip.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Only the tip this timer was set for is closed. With one submit at 0 s and
				// another at 3 s, the second tip is still showing when the first timer fires at 4
				// s.
				if (popupWindow == shown) {
					dismiss();
				}
			}
		}, SHOW_TIME);
	}

	private void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// Nulling the field also makes a pending timer's identity check fail after a tap or
		// release.
		popupWindow = null;
	}

	public void release() {
		EventBus.unregister(AppEvent.JOKE_SEND_COMMENT, this);
		dismiss();
	}
}
