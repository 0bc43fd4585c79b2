/*
 * Shows a small window at the screen position given by the extras xPi and yPi. It lists the tags
 * of the NewsBean passed as extra "bean" as reasons that can be toggled. Confirming collects the
 * value of each selected tag into a JSON array and posts it with action 8 for the article. It then
 * fires DISLIKE_NEWS carrying the same bean and closes without waiting for the server. The post's
 * result appears only as a toast.
 */
package com.solrovia.discover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.FlowLayout;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.bean.NewsLabelBean;
import com.solrovia.discover.remote.DiscoverManager;
import com.solrovia.mobo.sdk.util.MessageUtils;

import org.json.JSONArray;

/** Next to a row's no-interest icon (extras xPi, yPi, bean): pick reasons, then the row is removed and the server told. */
public class NoLikeNewsActivity extends Activity {
	private NewsBean bean;
	/**
	 * Filled only on confirm; selections are read back from the views at that moment, not tracked
	 * as they toggle.
	 */
	private final JSONArray reasons = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		bean = (NewsBean) getIntent().getSerializableExtra("bean");
		// Without a bean there is nothing to list or report, so the window closes at once.
		if (bean == null) {
			finish();
			return;
		}
		// 12dp in pixels; the gaps and tag padding are fractions of it.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(getResources().getColor(R.color.common_white));
		TextView title = new TextView(this);
		title.setText(R.string.discover_dislike_reason);
		root.addView(title);
		final FlowLayout reasonLayout = new FlowLayout(this);
		reasonLayout.setHorizontalSpacing(pad);
		reasonLayout.setVerticalSpacing(pad / 2);
		// The bean must carry a non-null tag list; an empty list shows no reasons, and confirming
		// then posts an empty array.
		for (final NewsLabelBean label : bean.mTagBean) {
			final TextView reason = new TextView(this);
			reason.setText(label.name);
			reason.setPadding(pad / 2, pad / 3, pad / 2, pad / 3);
			reason.setBackgroundResource(R.drawable.news_tag_bg);
			reason.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The view's selected state is the only record of the choice, and confirm
					// reads it back; the text colour just mirrors it.
					v.setSelected(!v.isSelected());
					reason.setTextColor(getResources().getColor(v.isSelected() ? R.color.custom_tab_indicator : R.color.common_text_color));
				}
			});
			// The tag holds the label, so confirm can get its value from the view alone.
			reason.setTag(label);
			reasonLayout.addView(reason);
		}
		root.addView(reasonLayout);
		Button confirm = new Button(this);
		confirm.setText(R.string.discover_not_interested);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < reasonLayout.getChildCount(); i++) {
					View reason = reasonLayout.getChildAt(i);
					if (reason.isSelected()) {
						// Values are appended in layout order, and only for selected tags.
						reasons.put(((NewsLabelBean) reason.getTag()).value);
					}
				}
				dislike();
			}
		});
		root.addView(confirm);
		setContentView(root);
		// With TOP|LEFT gravity, x and y are pixel offsets from the top-left corner; missing
		// extras place the window at 0,0.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = getIntent().getIntExtra("xPi", 0);
		params.y = getIntent().getIntExtra("yPi", 0);
		getWindow().setAttributes(params);
	}

	private void dislike() {
		String account = AccountManager.isLoggedIn() ? AccountManager.getAccount().account : "no_account";
		// Uses the application context because the callbacks can arrive after finish() below has
		// closed this activity.
		DiscoverManager.postArticleActionWithReasons(getApplicationContext(), account, String.valueOf(bean.id), 8, bean.placeId, bean.index,
				reasons, new Requestor.RequestCallback() {
					@Override
					public void onSuccess(Requestor requestor, String message) {
						// A toast appears only when the server sent a message, on success and
						// failure alike.
						if (!TextUtils.isEmpty(message)) {
							MessageUtils.showToast(getApplicationContext(), message);
						}
					}

					@Override
					public void onFailure(Requestor requestor, int code, String message) {
						if (!TextUtils.isEmpty(message)) {
							MessageUtils.showToast(getApplicationContext(), message);
						}
					}
				});
		// Fired as soon as the request is sent, not after the reply, so the event goes out even if
		// the post later fails.
		EventBus.fireEvent(AppEvent.DISLIKE_NEWS, new Intent().putExtra("bean", bean));
		finish();
	}
}
