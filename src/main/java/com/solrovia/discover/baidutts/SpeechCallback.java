package com.solrovia.discover.baidutts;

import java.util.List;

/** Told when the list that read-aloud works on has changed. */
public interface SpeechCallback<T> {
	void onDataChanged(List<T> list);
}
