package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.solrovia.mobonews.main.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What the tests that start from the launcher do as a user would: wait for the screen, find a text, tap a tab. */
final class UserActions {

	private UserActions() {
	}

	/** Runs the main looper until done holds, 20 seconds at most. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue("timed out", done.call());
	}

	/** The first view under root (shown or not) showing the text, or null. */
	static TextView withText(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first view under root (root too) of the type, or null. */
	static <T extends View> T first(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = first(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits for the list's row showing the text, and taps it. */
	static void tapRow(ListView list, String text) throws Exception {
		waitFor(() -> withText(list, text) != null);
		View row = withText(list, text);
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** Taps the tab of the main screen's bottom bar at the index. */
	static void tapBottomTab(MainActivity main, int index) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.viewpagertab)).getChildAt(0);
		tabs.getChildAt(index).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the Discover channel tab of the title and returns the channel's page once it has one. */
	static Fragment openChannel(MainActivity main, String title) throws Exception {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.discovertab)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (withText(tabs.getChildAt(i), title) != null) {
				tabs.getChildAt(i).performClick();
				final ViewPager pager = main.findViewById(R.id.viewpager);
				final int index = i;
				waitFor(() -> pager.getCurrentItem() == index && ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(index) != null
						&& ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(index).getView() != null);
				return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(index);
			}
		}
		throw new AssertionError("no channel " + title);
	}

	/** The page of the main screen's bottom tab at the index. */
	static Fragment bottomPage(MainActivity main, int index) {
		return ((FragmentPagerItemAdapter) ((ViewPager) main.findViewById(R.id.mainactivity_viewpager)).getAdapter()).getPage(index);
	}

	/** The text of every row the list's adapter draws, on screen or not. */
	static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(text(list.getAdapter().getView(i, null, list)));
		}
		return out.toString();
	}

	/** Every text under v, one a line. */
	static String text(View v) {
		StringBuilder out = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return out.toString();
	}

	/** What a web view or the media player gets from the URL. */
	static byte[] fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(url, 200, connection.getResponseCode());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		}
		return out.toByteArray();
	}
}
