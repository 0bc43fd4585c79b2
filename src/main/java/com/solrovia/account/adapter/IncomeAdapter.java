/*
 * Lists money records of type 1 from AccountService in pages of ten, adding each page to the list.
 * The page field is the one-based number for the next request. It moves forward only when a
 * response reports more pages, and reload resets it to 1 along with the list and the base paging
 * counters. Rows use the income_item layout and show title, time and amount, with null fields
 * shown as empty text.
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

public class IncomeAdapter extends AbsListViewAdapter<MoneyRecord, Object> {

	/**
	 * Next page to request. It stays put after a failure, so the same page is asked for again.
	 */
	private int page = 1;
	private Context context;

	public IncomeAdapter(Context context, ListView listView) {
		super(context, listView, ApiUrls.getMoneyListUrl());
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IncomeViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.income_item, null);
			holder = new IncomeViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.value = (TextView) convertView.findViewById(R.id.tv_value);
			convertView.setTag(holder);
		} else {
			holder = (IncomeViewHolder) convertView.getTag();
		}
		MoneyRecord data = getItem(position);
		// Rows whose item is null are left unbound.
		if (data != null) {
			bindView(holder, data, position);
		}
		return convertView;
	}

	class IncomeViewHolder {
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
		if (object instanceof IncomeViewHolder) {
			IncomeViewHolder viewHolder = (IncomeViewHolder) object;
			// nullToEmpty keeps a missing title, time or amount from reaching setText as null.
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
	 * Resets the base class counters, the list and the page before startLoad, so the reload begins
	 * at page 1.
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
		// Record type 1 is what distinguishes this adapter's request from ExpenditureAdapter's
		// type 2, with the same page size of 10.
		AccountService.getInstance().requestMoneyList(context, page, 10,
				1, new Requestor.RequestCallback() {
					@Override
					public void onSuccess(Requestor requestor, String response) {
						MoneyRequest request = (MoneyRequest) requestor;
						// The local page hides the field, hence the qualified
						// IncomeAdapter.this.page below.
						MoneyPage page = request.getMoneyPage();
						// No further page sends true to onDataLoaded and leaves the counter as it
						// is. Otherwise the counter is bumped, say from 3 to 4, and false is sent.
						if (!page.hasNex) {
							onDataLoaded(page.magicBeanList, true, 0, false);
						} else {
							IncomeAdapter.this.page++;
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
