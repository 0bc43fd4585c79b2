/*
 * Abstract list adapter that reuses rows through a view holder kept in each row's tag, and sends
 * taps to onDataItemClick with indices into dataList. getView makes a row and holder only when no
 * recycled view is passed. It then runs bindView, followed by bindItemIdle or bindItemBusy
 * according to isBusy. bindListView attaches the click and touch listeners.
 */
package com.solrovia.commonlib.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * adapter基类-listview 适用于数据单一项目的listview 如果ListView的Item有区别或具有不同的功能，则需要区别重写该方法
 *
 * @param <B>
 *            Model类型
 * @param <H>
 *            ViewHolder类型
 */
public abstract class AbsListViewAdapter<B, H> extends BaseListAdapter<B, H> {
	protected String logTag = "AbsListViewAdapter";

	public AbsListViewAdapter(Context context) {
		super(context);
	}

	public AbsListViewAdapter(Context context, ListView listView, String logTag) {
		super(context, listView, logTag);
	}

	/**
	 * 当在List中点击时调用，如果ListView的Item有区别或具有不同的功能，则需要区别重写该方法
	 */
	@Override
	public void bindListView(ListView listview) {
		super.bindListView(listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Adapter positions count header rows, so the header count is subtracted: with two
				// headers, tapping position 2 gives data index 0.
				if (mListView.getHeaderViewsCount() > 0
						|| mListView.getFooterViewsCount() > 0) {
					position -= mListView.getHeaderViewsCount();
				}

				// Headers map to negative indices and footers to indices at or past
				// dataList.size(), so both are ignored.
				if (position >= 0 && position < dataList.size()) {
					onDataItemClick(view, position);
				}
			}
		});

		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H viewHolder;
		if (convertView == null) {
			convertView = getItemView(null);

			viewHolder = createViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			// The cast holds only because each row was built in the branch above, which stored its
			// holder in the tag.
			viewHolder = (H) convertView.getTag();
		}

		bindView(viewHolder, getItem(position), position);

		// bindView always runs, then exactly one of the idle or busy variants, chosen by isBusy.
		if (!isBusy) {
			bindItemIdle(viewHolder, getItem(position), position);
		} else {
			bindItemBusy(viewHolder, getItem(position), position);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	/**
	 * 为View对象增加自定义OnclickListener
	 *
	 * @param view
	 *            点击区域
	 * @param position
	 *            点击对象
	 * @return 传入的view
	 */
	public View bindClickListener(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is fixed when the listener is set, so a recycled view needs this call
				// again on each bind.
				onDataItemClick(v, position);
			}
		});
		return view;
	}
}
