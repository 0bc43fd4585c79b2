package com.solrovia.commonlib.event;

import android.content.Intent;

/** Receives the AppEvents it was registered for with EventBus, on the main thread. */
public interface EventListener {
	void onEvent(AppEvent event, Intent data);
}
