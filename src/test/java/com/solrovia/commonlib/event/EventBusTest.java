package com.solrovia.commonlib.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusTest {

	static class Recorder implements EventListener {
		final List<AppEvent> events = new ArrayList<>();
		final List<Intent> data = new ArrayList<>();
		final List<Thread> threads = new ArrayList<>();

		@Override
		public void onEvent(AppEvent event, Intent intent) {
			events.add(event);
			data.add(intent);
			threads.add(Thread.currentThread());
		}
	}

	@After
	public void tearDown() {
		EventBus.unregisterAll();
	}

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
		assertTrue("waits for the main thread", listener.events.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, listener.events.size());
		assertSame(intent, listener.data.get(0));
		assertSame(Looper.getMainLooper().getThread(), listener.threads.get(0));

		EventBus.unregister(AppEvent.NIGHT_MODE, listener);
		EventBus.fireEvent(AppEvent.NIGHT_MODE);
		fireFromBackground(AppEvent.NIGHT_MODE, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, listener.events.size());
	}

	@Test
	public void onlyListenersOfTheFiredEventAreCalledOnce() {
		Recorder night = new Recorder();
		Recorder other = new Recorder();
		EventBus.register(AppEvent.NIGHT_MODE, night);
		EventBus.register(AppEvent.NIGHT_MODE, night);
		EventBus.register(AppEvent.SHARE_SUCCESS, other);

		EventBus.fireEvent(AppEvent.NIGHT_MODE);

		assertEquals(1, night.events.size());
		assertNull(night.data.get(0));
		assertTrue(other.events.isEmpty());
	}

	@Test
	public void unregisteringOneListenerKeepsTheOthers() {
		Recorder first = new Recorder();
		Recorder second = new Recorder();
		EventBus.register(AppEvent.APY_SUCCESS, first);
		EventBus.register(AppEvent.APY_SUCCESS, second);

		EventBus.unregister(AppEvent.APY_SUCCESS, first);
		EventBus.fireEvent(AppEvent.APY_SUCCESS);

		assertTrue(first.events.isEmpty());
		assertEquals(1, second.events.size());
	}

	@Test
	public void listenerRemovedBeforeAPostedEventRunsIsNotCalled() throws Exception {
		Recorder listener = new Recorder();
		EventBus.register(AppEvent.CASH_SUCCESS, listener);
		fireFromBackground(AppEvent.CASH_SUCCESS, null);
		EventBus.unregister(AppEvent.CASH_SUCCESS, listener);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(listener.events.isEmpty());
	}

	@Test
	public void listenerMayUnregisterAnotherDuringDispatch() {
		final Recorder second = new Recorder();
		EventListener first = new EventListener() {
			@Override
			public void onEvent(AppEvent event, Intent data) {
				EventBus.unregister(AppEvent.DISLIKE_NEWS, second);
			}
		};
		EventBus.register(AppEvent.DISLIKE_NEWS, first);
		EventBus.register(AppEvent.DISLIKE_NEWS, second);

		EventBus.fireEvent(AppEvent.DISLIKE_NEWS);

		assertTrue(second.events.isEmpty());
	}
}
