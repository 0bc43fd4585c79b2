/*
 * Records one up or down vote on an article. The count text and icon change at once, before the
 * server answers, and an up vote's new count is spread by a JOKE_UP_CLICK event. The vote is then
 * posted to the server with its place and index. The state field blocks a second vote, and
 * release() detaches the activity so later clicks and late server answers do nothing.
 */
package com.solrovia.discover.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.discover.R;
import com.solrovia.discover.remote.DiscoverManager;

/** The up (1) and down (2) vote of a joke's detail header: one vote per article, counted at once and sent. */
public class UpDownAction {

	private Activity activity;
	private int upCount;
	private int downCount;
	/**
	 * 1 means voted up and 2 means voted down; any other starting value allows a vote.
	 */
	private int state;
	private final TextView upNum;
	private final TextView downNum;
	private final ImageView upImg;
	private final ImageView downImg;
	private final String articleId;
	private final int placeId;
	private final int index;
	private final Requestor.RequestCallback callback;

	public UpDownAction(Activity activity, int upCount, int downCount, int totalCount, int state, RelativeLayout upRec,
			RelativeLayout downRec, TextView upNum, TextView downNum, ImageView upImg, ImageView downImg, boolean upEnabled,
			boolean downEnabled, String articleId, int placeId, int index, Requestor.RequestCallback callback) {
		this.activity = activity;
		this.upCount = upCount;
		this.downCount = downCount;
		this.state = state;
		this.upNum = upNum;
		this.downNum = downNum;
		this.upImg = upImg;
		this.downImg = downImg;
		this.articleId = articleId;
		this.placeId = placeId;
		this.index = index;
		this.callback = callback;
	}

	public void setClickEvent(int vote) {
		// Returns once a vote is stored or after release(). For example, a state of 1 passed in at
		// construction makes both buttons inert.
		if (activity == null || state == 1 || state == 2) {
			return;
		}
		state = vote;
		// Any vote other than 1 takes the down branch.
		if (vote == 1) {
			upCount++;
			upNum.setText(String.valueOf(upCount));
			upImg.setImageResource(R.drawable.upnews);
			Intent intent = new Intent();
			intent.putExtra("isUpNews", true);
			intent.putExtra("articleId", articleId);
			// nowUpNum is the count after this vote, so a count of 12 is sent as 13.
			intent.putExtra("nowUpNum", upCount);
			EventBus.fireEvent(AppEvent.JOKE_UP_CLICK, intent);
		} else {
			downCount++;
			downNum.setText(String.valueOf(downCount));
			downImg.setImageResource(R.drawable.downnews);
		}
		// Signed-out users vote under the literal account "no_account".
		String account = AccountManager.isLoggedIn() ? AccountManager.getAccount().account : "no_account";
		DiscoverManager.postArticleAction(activity, account, articleId, vote, placeId, index, new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				// After release() the caller's callback is skipped, so it never touches a page
				// that has gone.
				if (activity != null && callback != null) {
					callback.onSuccess(requestor, message);
				}
			}

			@Override
			public void onFailure(Requestor requestor, int code, String message) {
				if (activity != null && callback != null) {
					callback.onFailure(requestor, code, message);
				}
			}
		});
	}

	public void release() {
		activity = null;
	}
}
