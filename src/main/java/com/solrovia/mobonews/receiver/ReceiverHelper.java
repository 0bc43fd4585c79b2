/*
 * Registers two receivers on AppContext.context. A connectivity change fires NETWORK_AVAILABLE
 * when a network is connected. A package change fires an install, uninstall or change event with
 * the package name in a "packageName" extra.
 */
package com.solrovia.mobonews.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;

/** Turns the system's network and package broadcasts into the app's events. */
public class ReceiverHelper {
	private static Context registeredOn;

	public static synchronized void init() {
		// Registers once per context. A different AppContext.context registers again, and
		// synchronized stops two concurrent first calls from both registering.
		if (registeredOn == AppContext.context) {
			return;
		}
		registeredOn = AppContext.context;
		register(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The sticky connectivity broadcast arrives right at registration; skipping it
				// keeps registration itself from firing an event.
				if (isInitialStickyBroadcast()) {
					return;
				}
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				// Loss of connection fires nothing.
				if (info != null && info.isConnected()) {
					EventBus.fireEvent(AppEvent.NETWORK_AVAILABLE);
				}
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		IntentFilter packages = new IntentFilter();
		packages.addAction(Intent.ACTION_PACKAGE_ADDED);
		packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
		packages.addDataScheme("package");
		register(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getData() == null) {
					return;
				}
				boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
				AppEvent event;
				// An update delivers REMOVED and ADDED with EXTRA_REPLACING set, then REPLACED.
				// Only REPLACED is kept, so an update gives one change event.
				if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
					event = AppEvent.EVENT_TYPE_APP_CHANGE;
				} else if (replacing) {
					return;
				} else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
					event = AppEvent.EVENT_TYPE_INSTALL;
				} else {
					event = AppEvent.EVENT_TYPE_UNINSTALL;
				}
				// For data "package:x.y" the scheme-specific part is "x.y".
				EventBus.fireEvent(event, new Intent().putExtra("packageName", intent.getData().getSchemeSpecificPart()));
			}
		}, packages);
	}

	private static void register(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 the exported flag is passed explicitly; older versions use the two-argument
		// call.
		if (Build.VERSION.SDK_INT >= 33) {
			AppContext.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			AppContext.context.registerReceiver(receiver, filter);
		}
	}
}
