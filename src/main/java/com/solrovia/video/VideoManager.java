/*
 * Holds one VideoController per activity class name, in a process-wide singleton. createController
 * registers and returns a controller, getController finds it by that class name, and a
 * controller's release() unregisters it.
 */
package com.solrovia.video;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The video controllers of the app, one per host activity, found by the activity's class name. */
public class VideoManager {
	private static final VideoManager INSTANCE = new VideoManager();
	private final Map<String, VideoController> controllers = new HashMap<>();

	public static VideoManager getInstance() {
		return INSTANCE;
	}

	public synchronized VideoController createController(Activity activity) {
		VideoController controller = new VideoController(activity);
		// A second activity of the same class replaces the earlier entry.
		controllers.put(activity.getClass().getName(), controller);
		return controller;
	}

	public synchronized VideoController getController(String ownerClassName) {
		return controllers.get(ownerClassName);
	}

	synchronized void remove(VideoController controller) {
		String key = controller.getActivity().getClass().getName();
		// Removes the entry only if it still maps to this controller, so releasing a controller
		// that was replaced leaves the newer entry.
		if (controllers.get(key) == controller) {
			controllers.remove(key);
		}
	}

	public void release() {
		// Iterates over a copy because each release() calls remove(), which changes the map.
		for (VideoController controller : new ArrayList<>(controllers.values())) {
			controller.release();
		}
	}
}
