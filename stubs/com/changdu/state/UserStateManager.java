// Stand-in for the Changdu reader SDK (com.changdu.state.UserStateManager), which no registry serves: keeps the
// listeners the reader would call; with no reader here none is called.
package com.changdu.state;

import android.util.SparseArray;

import com.changdu.bridge.ExternalActionListener;

public enum UserStateManager {
	INSTANCE;

	private final SparseArray<ExternalActionListener> observers = new SparseArray<ExternalActionListener>();

	public synchronized void registStateObserver(int type, ExternalActionListener listener) {
		observers.put(type, listener);
	}
}
