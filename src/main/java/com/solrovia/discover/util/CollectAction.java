/*
 * Sends a collect or uncollect request for one article under the signed-in account and shows the
 * server's answer. On success the button's background follows the target state and a
 * COLLECTION_CLICK event carries the new state and the article id to other listeners. On failure
 * the server's message is shown as a toast.
 */
package com.solrovia.discover.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.discover.R;
import com.solrovia.discover.remote.DiscoverManager;
import com.solrovia.mobo.sdk.util.MessageUtils;

/** Collects (6) or uncollects (7) an article for the signed-in user and shows the result on its button. */
public class CollectAction {

	public static final int COLLECTED = 6;

	private final Context context;
	private final Button button;
	private final String articleId;

	public CollectAction(Context context, Button button, String articleId, int state) {
		this.context = context;
		this.button = button;
		this.articleId = articleId;
	}

	/** Sends the target state; on success the button and every row showing the article follow it (COLLECTION_CLICK). */
	public void setClickEvent(final int target) {
		// The account is read from AccountManager.getAccount() without a check, so a user must be
		// signed in; the two zeros fill the place and index slots that votes use.
		DiscoverManager.postArticleAction(context, AccountManager.getAccount().account, articleId, target, 0, 0,
				new Requestor.RequestCallback() {
					@Override
					public void onSuccess(Requestor requestor, String message) {
						// Any target other than 6 draws the not-collected background.
						button.setBackgroundResource(target == COLLECTED ? R.drawable.discover_new_collected
								: R.drawable.discover_news_notcollected);
						// Clickable is restored on success and on failure, so a button disabled
						// while the request runs becomes usable again.
						button.setClickable(true);
						Intent intent = new Intent();
						intent.putExtra("collectionType", target);
						intent.putExtra("articleId", articleId);
						EventBus.fireEvent(AppEvent.COLLECTION_CLICK, intent);
					}

					@Override
					public void onFailure(Requestor requestor, int code, String message) {
						button.setClickable(true);
						MessageUtils.showToast(context, message);
					}
				});
	}
}
