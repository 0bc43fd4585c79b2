// Stand-in for the Changdu pay SDK (com.changdupay.protocol.ProtocolManager), which no registry serves: keeps the
// result listeners (weakly, as the screens that add them never remove them) and hands pay results to them on the main
// thread.
package com.changdupay.protocol;

import android.os.Handler;
import android.os.Looper;

import com.changdupay.protocol.listener.PayCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ProtocolManager {

	public static class ListenerManager {

		private final Set<PayCallbacks.PayResultListener> payListeners = Collections
				.newSetFromMap(new WeakHashMap<PayCallbacks.PayResultListener, Boolean>());
		private final Set<PayCallbacks.RequestResultListener> requestListeners = Collections
				.newSetFromMap(new WeakHashMap<PayCallbacks.RequestResultListener, Boolean>());

		public synchronized void addListener(PayCallbacks.PayResultListener listener) {
			payListeners.add(listener);
		}

		public synchronized void addListener(PayCallbacks.RequestResultListener listener) {
			requestListeners.add(listener);
		}

		public void notifyPayResult(final Object result) {
			final ArrayList<PayCallbacks.PayResultListener> listeners;
			synchronized (this) {
				listeners = new ArrayList<PayCallbacks.PayResultListener>(payListeners);
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					for (PayCallbacks.PayResultListener listener : listeners) {
						listener.onResult(result);
					}
				}
			});
		}
	}

	private static ProtocolManager instance;

	private final ListenerManager listenerManager = new ListenerManager();

	public static synchronized ProtocolManager getInstance() {
		if (instance == null) {
			instance = new ProtocolManager();
		}
		return instance;
	}

	public ListenerManager getListenerManager() {
		return listenerManager;
	}
}
