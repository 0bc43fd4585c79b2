package com.solrovia.mobonews;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.resmodule.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

/**
 * The start command (kept out of the test run): mvn test -Dtest=AppLauncher. It starts the backend replacement,
 * points the app at it, starts the launcher activity of the manifest through the splash, waits for the first feed
 * page, prints the main screen's visible text and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Backend backend = Backend.start(0);
		try {
			View screen = launch(backend).get().getWindow().getDecorView();
			System.out.println("---- main screen ----\n" + visibleText(screen, new StringBuilder()) + "---------------------");
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/main-screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + png.getAbsolutePath());
		} finally {
			backend.stop();
		}
	}

	/** Starts the app's launcher as Android would and runs its looper until a feed list shows rows; returns its controller. */
	static ActivityController<MainActivity> launch(Backend backend) throws InterruptedException {
		ApiUrls.setServer(backend.url());
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		View screen = main.get().getWindow().getDecorView();
		// until a feed list has stayed on screen for two seconds (the popups after the automatic login may move tabs)
		long end = System.currentTimeMillis() + 60000, shown = 0;
		while (System.currentTimeMillis() < end && (shown == 0 || System.currentTimeMillis() - shown < 2000)) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			shown = feedList(screen) == null ? 0 : shown == 0 ? System.currentTimeMillis() : shown;
		}
		return main;
	}

	/** The first list on screen that has rows, or null. */
	static AbsListView feedList(View v) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return null;
		}
		if (v instanceof AbsListView && ((AbsListView) v).getChildCount() > 0 && ((AbsListView) v).getCount() > 0) {
			return (AbsListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AbsListView found = feedList(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The text of every TextView on screen, one per line, in drawing order. */
	static String visibleText(View v, StringBuilder out) {
		if (v.isShown() && v.getGlobalVisibleRect(new Rect())) {
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				out.append(((TextView) v).getText()).append('\n');
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					visibleText(((ViewGroup) v).getChildAt(i), out);
				}
			}
		}
		return out.toString();
	}
}
