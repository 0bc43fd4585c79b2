package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.session.SessionDbHelper;
import com.solrovia.discover.util.NewsDataCache;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;

/** Starts the backend replacement, then the app from its launcher, and acts on its screens as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
	protected Backend backend;
	protected MainActivity main;

	@Before
	public void startBackend() throws Exception {
		// a fresh process: what the previous test's app kept in memory goes, with the files it stood for
		CustomTabManager.release();
		NewsDataCache.getInstance().clear();
		SessionDbHelper.closeInstance();
		AccountManager.clearAccount();
		backend = Backend.start(0);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Starts the app through its splash to its tabs with a feed page on screen. */
	protected MainActivity launch() throws InterruptedException {
		return main = AppLauncher.launch(backend);
	}

	/** Runs the main looper until the condition holds (20 s at most). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue("timed out", condition.call());
	}

	/** Taps a tab of the main screen's tab bar. */
	protected void tab(int index) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.viewpagertab)).getChildAt(0);
		tabs.getChildAt(index).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view and starts the activity that the click asks for, as Android would. */
	protected static <T extends Activity> T open(View view, Class<T> type) {
		Intent intent = startedBy(view);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/** Clicks the view; returns what it asked Android to start. */
	protected static Intent startedBy(View view) {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// only what this click starts
		}
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		return intent;
	}

	/** Starts the activity that the app asked for last, which must be of the type. */
	protected static <T extends Activity> T started(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/** The first view under root whose text is the text (spaces around it aside), or null. */
	protected static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first view of the type under root, or null. */
	protected static <T extends View> T find(View root, Class<T> type) {
		for (int i = 0; !type.isInstance(root) && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return type.isInstance(root) ? type.cast(root) : null;
	}

	/** The list whose row shows the text. */
	protected static AbsListView listWith(View root, String text) {
		return (AbsListView) row(root, text).getParent();
	}

	/** Taps the list row that shows the text. */
	protected static void tapRow(View root, String text) {
		View row = row(root, text);
		AbsListView list = (AbsListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View row(View root, String text) {
		View row = withText(root, text);
		assertNotNull("no row shows " + text, row);
		while (!(row.getParent() instanceof AbsListView)) {
			row = (View) row.getParent();
		}
		return row;
	}
}
