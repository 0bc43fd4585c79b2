package com.solrovia.discover.util;

import java.util.HashMap;
import java.util.Map;

/** The merged feed of each channel during this run, by place id. */
public class NewsDataCache {

	private static final NewsDataCache instance = new NewsDataCache();
	private final Map<Integer, NewsDataMerge> channels = new HashMap<>();

	public static NewsDataCache getInstance() {
		return instance;
	}

	/** The channel's merged feed, or null when it was never refreshed in this run. */
	public synchronized NewsDataMerge get(int placeId) {
		return channels.get(placeId);
	}

	/** The channel's merged feed, created empty on first use. */
	public synchronized NewsDataMerge obtain(int placeId) {
		NewsDataMerge merge = channels.get(placeId);
		if (merge == null) {
			merge = new NewsDataMerge();
			channels.put(placeId, merge);
		}
		return merge;
	}

	public synchronized void clear() {
		channels.clear();
	}
}
