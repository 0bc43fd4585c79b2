package com.solrovia.account.redbag;

import android.content.Context;
import android.content.Intent;

import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;

/** Takes the user to the news column that a splash's red bag points at. */
public class RedBagManager {
	private static RedBagManager instance;

	public static synchronized RedBagManager getInstance() {
		if (instance == null) {
			instance = new RedBagManager();
		}
		return instance;
	}

	public void show(Context context, int placeId) {
		EventBus.fireEvent(AppEvent.DISCOVER_TAB_CHANGE, new Intent().putExtra("tabPlaceId", placeId));
	}
}
