package com.solrovia.discover.util.state;

import com.solrovia.discover.util.CollectAction;

import java.util.HashMap;
import java.util.Map;

/** Keeps the latest like, comment and collect state per article so re-bound rows show it. */
public class ArticleStateManager {

	private static final ArticleStateManager instance = new ArticleStateManager();
	private final Map<String, ArticleState> states = new HashMap<>();

	public static ArticleStateManager getInstance() {
		return instance;
	}

	public synchronized ArticleState getState(String articleId) {
		return states.get(articleId);
	}

	/** collection 6 is collected; isUpOrDown 1 is liked. */
	public synchronized void update(String articleId, int upCount, int comments, int collection, long browse, int isUpOrDown) {
		ArticleState state = new ArticleState();
		state.praiseNum = upCount;
		state.commentNum = comments;
		state.isCollect = collection == CollectAction.COLLECTED;
		state.browse = browse;
		state.isPraise = isUpOrDown == 1;
		states.put(articleId, state);
	}

	public synchronized void clear() {
		states.clear();
	}
}
