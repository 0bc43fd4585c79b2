/*
 * Keeps one main-thread timer that calls WeatherNotifier.refresh every
 * DiscoverFragment.WEATHER_REFRESH_INTERVAL between resume and stop. It also keeps the weather
 * container's visibility in step with the tab flags set from outside.
 */
package com.solrovia.discover.manager;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.solrovia.commonlib.AppContext;
import com.solrovia.discover.fragment.DiscoverFragment;
import com.solrovia.discover.remote.WeatherNotifier;

/**
 * Refreshes the weather every WEATHER_REFRESH_INTERVAL while the app is in front. A tick is
 * skipped on the jokes tab and after the list was touched; the toolbar's weather window is
 * hidden on the jokes tab.
 */
public class WeatherRefreshManager {

	private static final WeatherRefreshManager instance = new WeatherRefreshManager();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private FrameLayout container;
	private boolean jokesTab;
	private boolean tabSelected;
	private boolean listTouched;
	/**
	 * Reposts itself after each run, so one chain lives until stop. listTouched is cleared on
	 * every run, so a touch skips just the next refresh.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!jokesTab && !listTouched) {
				refreshNow();
			}
			listTouched = false;
			handler.postDelayed(this, DiscoverFragment.WEATHER_REFRESH_INTERVAL);
		}
	};

	public static WeatherRefreshManager getInstance() {
		return instance;
	}

	public void setContainer(FrameLayout container) {
		this.container = container;
		updateContainer();
	}

	public void setJokesTab(boolean jokesTab) {
		this.jokesTab = jokesTab;
		updateContainer();
	}

	public void setTabSelected(boolean selected) {
		this.tabSelected = selected;
		updateContainer();
	}

	public void setListTouched(boolean touched) {
		this.listTouched = touched;
	}

	public void resume() {
		// Removing first keeps repeated resume calls from starting a second chain; the first tick
		// comes a full interval after resume.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, DiscoverFragment.WEATHER_REFRESH_INTERVAL);
	}

	public void stop() {
		handler.removeCallbacks(tick);
	}

	public void refreshNow() {
		WeatherNotifier.getInstance(AppContext.context).refresh();
	}

	private void updateContainer() {
		if (container != null) {
			// Hidden only when both tabSelected and jokesTab are true. Flags set before a
			// container exists are applied once setContainer runs.
			container.setVisibility(tabSelected && jokesTab ? View.GONE : View.VISIBLE);
		}
	}
}
