package com.solrovia.commonlib.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** App-wide event bus: listeners per AppEvent, called on the main thread. */
public class EventBus {
	private static final Map<AppEvent, List<EventListener>> listeners = new EnumMap<>(AppEvent.class);

	public static synchronized void register(AppEvent event, EventListener listener) {
		List<EventListener> list = listeners.get(event);
		if (list == null) {
			list = new ArrayList<>();
			listeners.put(event, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public static synchronized void unregister(AppEvent event, EventListener listener) {
		List<EventListener> list = listeners.get(event);
		if (list != null) {
			list.remove(listener);
		}
	}

	/**
	 * Ties a listener's registrations to a view, a row holder's to its row or a list's creator's to its list: they are
	 * dropped while the view is off its window and taken up again when it is back, so a closed screen's are let go.
	 */
	public static void tieToView(View view, final EventListener listener) {
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			private final List<AppEvent> dropped = new ArrayList<>();

			@Override
			public void onViewDetachedFromWindow(View v) {
				synchronized (EventBus.class) {
					for (Map.Entry<AppEvent, List<EventListener>> entry : listeners.entrySet()) {
						if (entry.getValue().remove(listener)) {
							dropped.add(entry.getKey());
						}
					}
				}
			}

			@Override
			public void onViewAttachedToWindow(View v) {
				for (AppEvent event : dropped) {
					register(event, listener);
				}
				dropped.clear();
			}
		});
	}

	/** Drops the listeners of the app's screens (activities and fragments); the others serve the process and stay. */
	public static synchronized void unregisterAll() {
		for (List<EventListener> list : listeners.values()) {
			for (Iterator<EventListener> it = list.iterator(); it.hasNext();) {
				EventListener listener = it.next();
				if (listener instanceof Activity || listener instanceof Fragment) {
					it.remove();
				}
			}
		}
	}

	public static void fireEvent(AppEvent event) {
		fireEvent(event, null);
	}

	public static void fireEvent(final AppEvent event, final Intent data) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dispatch(event, data);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				dispatch(event, data);
			}
		});
	}

	private static void dispatch(AppEvent event, Intent data) {
		List<EventListener> copy;
		synchronized (EventBus.class) {
			List<EventListener> list = listeners.get(event);
			if (list == null) {
				return;
			}
			copy = new ArrayList<>(list);
		}
		for (EventListener listener : copy) {
			if (isRegistered(event, listener)) {
				listener.onEvent(event, data);
			}
		}
	}

	private static synchronized boolean isRegistered(AppEvent event, EventListener listener) {
		List<EventListener> list = listeners.get(event);
		return list != null && list.contains(listener);
	}
}
