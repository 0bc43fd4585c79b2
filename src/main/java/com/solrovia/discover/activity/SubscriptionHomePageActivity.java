/*
 * Builds a subscription's page from the SubscriptionBean passed as the "subscriptionBean" extra,
 * and closes at once when that extra is missing. Once the title and back button are wired, the
 * list gets an inflated header. Loading, the header, the push switch container and the hint text
 * are then all handed to a SubscriptionHomeAdapter, which is created only for its side effects and
 * is not kept.
 */
package com.solrovia.discover.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.SubscriptionHomeAdapter;
import com.solrovia.discover.bean.SubscriptionBean;

/** A subscription's page: its header and its articles (extra subscriptionBean). */
public class SubscriptionHomePageActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SubscriptionBean subscription = (SubscriptionBean) getIntent().getSerializableExtra("subscriptionBean");
		// Finishing before setContentView means a missing extra never reaches the subName read
		// below.
		if (subscription == null) {
			finish();
			return;
		}
		setContentView(R.layout.subscription_home_page);
		((TextView) findViewById(R.id.tv_title)).setText(subscription.subName);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.list);
		View header = LayoutInflater.from(this).inflate(R.layout.subscription_home_header, listView, false);
		// The false flag makes the header unselectable, so taps on it are not handled as list item
		// clicks.
		listView.addHeaderView(header, null, false);
		new SubscriptionHomeAdapter(this, listView, subscription.id, header, findViewById(R.id.push_switch_container),
				(TextView) findViewById(R.id.tv_hint));
	}
}
