package com.solrovia.cardsmodule.callback;

/** Result of a card load: code 1 or 0 for success, -1 for failure. */
public interface Callback2<T> {
	void onResult(int code, T data);
}
