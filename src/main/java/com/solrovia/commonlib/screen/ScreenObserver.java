/*
 * One BroadcastReceiver turns the screen-on, screen-off and user-present broadcasts into the three
 * ScreenStateListener callbacks. startObserver stores the listener and registers the receiver.
 * shutdownObserver unregisters that same receiver, so it belongs after a startObserver call on the
 * same instance.
 */
package com.solrovia.commonlib.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Tells a listener when the screen turns on or off and when the user unlocks it. */
public class ScreenObserver {
	private final Context context;
	private ScreenStateListener listener;
	/**
	 * The receiver reads the listener field at each broadcast, so a later startObserver call
	 * changes which listener is called. Actions outside the three are ignored.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				listener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				listener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				listener.onUserPresent();
			}
		}
	};

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}

	public ScreenObserver(Context context) {
		this.context = context;
	}

	public void startObserver(ScreenStateListener listener) {
		// The listener is stored before registration, so a broadcast that arrives right after
		// registerReceiver already finds it set.
		this.listener = listener;
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		context.registerReceiver(receiver, filter);
	}

	public void shutdownObserver() {
		context.unregisterReceiver(receiver);
	}
}
