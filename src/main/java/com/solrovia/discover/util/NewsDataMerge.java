package com.solrovia.discover.util;

import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.bean.NewsList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A channel's feed as shown: fresh pages on top of what was shown before, without repeats. */
public class NewsDataMerge {

	private final List<NewsBean> data = new ArrayList<>();

	/**
	 * Puts the fresh items on top and stamps them with now; the first older item below them
	 * is marked as where the previous refresh ended. NewsList.refreshNum counts the fresh items
	 * that were not shown before.
	 */
	public synchronized List<NewsBean> merge(List<NewsBean> fresh) {
		long now = System.currentTimeMillis();
		Set<Integer> ids = new HashSet<>();
		List<NewsBean> merged = new ArrayList<>();
		for (NewsBean bean : fresh) {
			if (ids.add(bean.id)) {
				bean.createTime = now;
				bean.isLastRefresh = false;
				merged.add(bean);
			}
		}
		boolean first = true;
		for (NewsBean bean : data) {
			if (ids.add(bean.id)) {
				bean.isLastRefresh = first && !merged.isEmpty();
				first = false;
				merged.add(bean);
			}
		}
		NewsList.refreshNum = merged.size() - data.size();
		data.clear();
		data.addAll(merged);
		return getData();
	}

	public synchronized List<NewsBean> getData() {
		return new ArrayList<>(data);
	}
}
