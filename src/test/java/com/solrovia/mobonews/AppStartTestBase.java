package com.solrovia.mobonews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.util.NewsDataCache;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;

/** Starts the backend replacement for tests that go from the app's start as a user would, with their common steps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppStartTestBase {
	protected Backend backend;
	protected MainActivity main;

	@Before
	public void startBackend() throws Exception {
		// a fresh process: no tab load or merged feed left from the previous test's app
		CustomTabManager.release();
		NewsDataCache.getInstance().clear();
		backend = Backend.start(0);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper until the condition holds (20 s at most). */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue("timed out", done.call());
	}

	/** The activity that from started last, created and shown as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** Taps the bottom tab at index on the main screen. */
	protected void tapTab(int index) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.viewpagertab)).getChildAt(0);
		tabs.getChildAt(index).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app and taps the feed row of the article titled so, then waits until its page shows the article. */
	protected NewsDetailPlusActivity openArticle(String title) throws Exception {
		main = AppLauncher.launch(backend);
		// the guidance popup after the automatic login may have moved to the video tab
		tapTab(0);
		final AbsListView[] feed = new AbsListView[1];
		final int[] row = {-1};
		waitFor(() -> {
			feed[0] = AppLauncher.feedList(main.getWindow().getDecorView());
			for (int i = 0; feed[0] != null && i < feed[0].getCount(); i++) {
				Object item = feed[0].getItemAtPosition(i);
				row[0] = item instanceof NewsBean && title.equals(((NewsBean) item).title) ? i : row[0];
			}
			return row[0] >= 0;
		});
		feed[0].performItemClick(feed[0].getChildAt(row[0] - feed[0].getFirstVisiblePosition()), row[0], row[0]);
		final NewsDetailPlusActivity page = next(main);
		waitFor(() -> title.equals(((TextView) page.findViewById(R.id.detail_title)).getText().toString()));
		return page;
	}

	/** Writes the text in the article page's comment box and sends it. */
	protected static void sendComment(NewsDetailPlusActivity page, String text) {
		((EditText) page.findViewById(R.id.edit_comment)).setText(text);
		page.findViewById(R.id.btn_send).performClick();
	}

	/** The comment row on the article page whose comment is the text, or null. */
	protected static View commentRow(NewsDetailPlusActivity page, String comment) {
		RecyclerView rows = page.findViewById(R.id.recycler_view);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView content = rows.getChildAt(i).findViewById(R.id.comment_content);
			if (content != null && comment.equals(content.getText().toString())) {
				return rows.getChildAt(i).findViewById(R.id.rly_layout);
			}
		}
		return null;
	}

	/** Every text shown under v, one per line. */
	protected static String text(View v) {
		StringBuilder out = new StringBuilder();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			out.append(((TextView) v).getText()).append('\n');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return out.toString();
	}
}
