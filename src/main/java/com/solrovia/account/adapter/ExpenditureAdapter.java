/*
 * Lists money records of type 2 from AccountService, ten per request, growing the list as the base
 * adapter asks for more. The page field holds the next page number. It starts at 1, advances only
 * after a response saying more pages exist, and reload sets it back to 1 together with the base
 * class counters. Each row shows title, time and amount, with null fields shown as empty text.
 */
package com.solrovia.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.business.MoneyRequest;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.account.model.MoneyPage;
import com.solrovia.account.model.MoneyRecord;
import com.solrovia.commonlib.base.AbsListViewAdapter;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.mobo.sdk.util.StringUtils;

public class ExpenditureAdapter extends AbsListViewAdapter<MoneyRecord, Object> {

	/**
	 * One-based page number for the next request. A failed load leaves it unchanged, so a retry
	 * asks for the same page.
	 */
	private int page = 1;
	private Context context;

	public ExpenditureAdapter(Context context, ListView listView) {
		super(context, listView, ApiUrls.getMoneyListUrl());
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpenditureViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.expenditure_item, null);
			holder = new ExpenditureViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.value = (TextView) convertView.findViewById(R.id.tv_value);
			convertView.setTag(holder);
		} else {
			holder = (ExpenditureViewHolder) convertView.getTag();
		}
		MoneyRecord data = getItem(position);
		// A null item leaves the row unbound.
		if (data != null) {
			bindView(holder, data, position);
		}
		return convertView;
	}

	class ExpenditureViewHolder {
		public TextView name;
		public TextView time;
		public TextView value;
	}

	@Override
	protected View getItemView(Object object) {
		return null;
	}

	@Override
	protected void bindView(Object object, MoneyRecord t, int position) {
		if (object instanceof ExpenditureViewHolder) {
			ExpenditureViewHolder viewHolder = (ExpenditureViewHolder) object;
			viewHolder.name.setText(StringUtils.nullToEmpty(t.Title));
			viewHolder.time.setText(StringUtils.nullToEmpty(t.AddTime));
			viewHolder.value.setText(StringUtils.nullToEmpty(t.Moeny));
		}
	}

	@Override
	protected View createItemView(int position) {
		return null;
	}

	@Override
	protected Object createViewHolder(View view) {
		return null;
	}

	@Override
	protected void onLoadStatusChanged(int status) {
		super.onLoadStatusChanged(status);
		if (status == 1 && emptyView != null) {
			emptyView.setHintText(context.getString(R.string.no_comment_praise));
		}
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	/**
	 * Clears the list and resets pageIndex, itemCount, loadFinished and page before startLoad, so
	 * loading starts again from page 1.
	 */
	public void reload() {
		if (null != dataList)
			dataList.clear();
		pageIndex = 0;
		itemCount = 0;
		loadFinished = false;
		page = 1;
		startLoad();
	}

	@Override
	protected void loadData(String url) {
		super.loadData(url);
		// The trailing 2 is the record type that separates this list from IncomeAdapter, which
		// passes 1. The 10 is the page size.
		AccountService.getInstance().requestMoneyList(context, page, 10,
				2, new Requestor.RequestCallback() {
					@Override
					public void onSuccess(Requestor requestor, String response) {
						MoneyRequest request = (MoneyRequest) requestor;
						// This local page shadows the field, so the counter is updated through
						// ExpenditureAdapter.this.page.
						MoneyPage page = request.getMoneyPage();
						// When hasNex is false, onDataLoaded gets true and the counter stays. When
						// it is true, the counter moves on (for example from 1 to 2) before the
						// records are handed over.
						if (!page.hasNex) {
							onDataLoaded(page.magicBeanList, true, 0, false);
						} else {
							ExpenditureAdapter.this.page++;
							onDataLoaded(page.magicBeanList, false, 0, false);
						}
					}

					@Override
					public void onFailure(Requestor requestor, int code, String content) {
						onLoadFailed();
					}
				});
	}

}
