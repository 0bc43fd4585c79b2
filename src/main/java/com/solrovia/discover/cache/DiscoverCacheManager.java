package com.solrovia.discover.cache;

import com.solrovia.commonlib.AppContext;
import com.solrovia.discover.remote.DiscoverManager;
import com.solrovia.discover.util.NewsDataCache;
import com.solrovia.discover.util.state.ArticleStateManager;

import java.io.File;

/** Drops what the discover pages keep for the signed-in user: feeds, details and article states. */
public class DiscoverCacheManager {

	public static void clear() {
		NewsDataCache.getInstance().clear();
		ArticleStateManager.getInstance().clear();
		File[] files = AppContext.context.getCacheDir().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			if (name.startsWith(DiscoverManager.discoverDataPrefix) || name.startsWith(DiscoverManager.newDetailDataPrefix)) {
				files[i].delete();
			}
		}
	}
}
