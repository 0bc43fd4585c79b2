/*
 * Checks that EventBus delivers an event fired on a background thread to its listener on the main
 * thread, only once the main looper runs. It also checks that nothing reaches the listener after
 * it is unregistered. Recorder keeps each intent and the thread it arrived on.
 */
package com.solrovia.commonlib.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

	static class Recorder implements EventListener {
		final List<Intent> data = new ArrayList<>();
		final List<Thread> threads = new ArrayList<>();

		@Override
		public void onEvent(AppEvent event, Intent intent) {
			data.add(intent);
			threads.add(Thread.currentThread());
		}
	}

	/**
	 * Fires from a new thread and joins it, so the event has been handed over before the test
	 * checks anything.
	 */
	private static void fireFromBackground(final AppEvent event, final Intent intent) throws Exception {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				EventBus.fireEvent(event, intent);
			}
		});
		t.start();
		t.join();
	}

	@Test
	public void deliversOnMainThreadAndStopsAfterUnregister() throws Exception {
		Recorder listener = new Recorder();
		EventBus.register(AppEvent.NIGHT_MODE, listener);
		Intent intent = new Intent().putExtra("currentMode", 2);

		fireFromBackground(AppEvent.NIGHT_MODE, intent);
		// Nothing arrives until the main looper is idled, which shows the delivery is queued there
		// rather than made on the firing thread.
		assertTrue("waits for the main thread", listener.data.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, listener.data.size());
		assertSame(intent, listener.data.get(0));
		assertSame(Looper.getMainLooper().getThread(), listener.threads.get(0));

		EventBus.unregister(AppEvent.NIGHT_MODE, listener);
		// Neither a main-thread fire without an intent nor a background fire with a null intent
		// may reach the unregistered listener.
		EventBus.fireEvent(AppEvent.NIGHT_MODE);
		fireFromBackground(AppEvent.NIGHT_MODE, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, listener.data.size());
	}
}
