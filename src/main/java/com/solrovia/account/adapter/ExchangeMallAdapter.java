/*
 * Shows a fixed two-row menu in the ListView it is given and sends a tap on either row to an
 * AccountRouter destination. The constructor attaches both the click listener and this adapter, so
 * building the object fills the list. Each row's text and action are keyed on the string resource
 * id at its position.
 */
package com.solrovia.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.router.AccountRouter;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.stats.StatisticsReporter;

/**
 * 积分兑换商场Item适配器
 */
public class ExchangeMallAdapter extends BaseAdapter {
	private Context context;
	private ListView listView;
	private LayoutInflater inflater;
	/**
	 * Row order follows this array, and getCount, getTitle and the click handler all index it. A
	 * new entry needs a matching branch in onViewClick, or its tap does nothing.
	 */
	private Integer[] titles = { R.string.title_money, R.string.title_hot_sale };

	@Override
	public Object getItem(int position) {
		// Returns the string resource id as an Integer, not the text.
		return getTitle(position);
	}

	/**
	 * 构造方法
	 */
	public ExchangeMallAdapter(Context context, ListView listView) {
		this.context = context;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onViewClick(position);
			}
		});
		this.listView.setAdapter(this);
	}

	/**
	 * 点击事件
	 */
	public void onViewClick(int position) {
		// Branches on the resource id rather than the position, so reordering the array keeps each
		// row's action. Money opens 1 and hot sale opens 3.
		int title = titles[position];
		if (title == R.string.title_money) {
			AnalyticsEventReporter.onEvent(context,
					"200229");
			StatisticsReporter.onSimpleEvent(context,
					200229,
					AnalyticsConstants.channelCode);
			AccountRouter.getInstance(context)
					.open(1);
		} else if (title == R.string.title_hot_sale) {
			AnalyticsEventReporter.onEvent(context,
					"200230");
			StatisticsReporter.onSimpleEvent(context,
					200230,
					AnalyticsConstants.channelCode);
			AccountRouter.getInstance(context)
					.open(3);
		}
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	public Integer getTitle(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExchangeMallViewHolder holder = null;
		if (convertView == null) {
			holder = new ExchangeMallViewHolder();
			convertView = inflater.inflate(R.layout.exchang_mall_item, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.action_textview);
			holder.divider = convertView.findViewById(R.id.divider_line);
			convertView.setTag(holder);
		} else {
			holder = (ExchangeMallViewHolder) convertView.getTag();
		}
		holder.title.setText(getTitle(position));
		// The divider is hidden on the last row only: with two titles, position 1 hides it and
		// position 0 shows it. Visibility is set both ways because views are recycled.
		if (position == titles.length - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ExchangeMallViewHolder {
		TextView title;
		View divider;
	}
}
