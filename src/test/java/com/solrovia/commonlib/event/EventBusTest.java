package com.solrovia.commonlib.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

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
		final List<Intent> data = new ArrayList<>();
		final List<Thread> threads = new ArrayList<>();

		@Override
		public void onEvent(AppEvent event, Intent intent) {
			data.add(intent);
			threads.add(Thread.currentThread());
		}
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
		assertTrue("waits for the main thread", listener.data.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, listener.data.size());
		assertSame(intent, listener.data.get(0));
		assertSame(Looper.getMainLooper().getThread(), listener.threads.get(0));

		EventBus.unregister(AppEvent.NIGHT_MODE, listener);
		EventBus.fireEvent(AppEvent.NIGHT_MODE);
		fireFromBackground(AppEvent.NIGHT_MODE, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, listener.data.size());
	}

	@Test
	public void eachListenerOfTheFiredEventIsCalledOnceUntilItAloneIsRemoved() {
		Recorder first = new Recorder();
		Recorder second = new Recorder();
		Recorder other = new Recorder();
		EventBus.register(AppEvent.APY_SUCCESS, first);
		EventBus.register(AppEvent.APY_SUCCESS, first);
		EventBus.register(AppEvent.APY_SUCCESS, second);
		EventBus.register(AppEvent.SHARE_SUCCESS, other);

		EventBus.fireEvent(AppEvent.APY_SUCCESS);
		EventBus.unregister(AppEvent.APY_SUCCESS, first);
		EventBus.fireEvent(AppEvent.APY_SUCCESS);
		EventBus.unregister(AppEvent.APY_SUCCESS, second);
		EventBus.unregister(AppEvent.SHARE_SUCCESS, other);

		assertEquals(1, first.data.size());
		assertNull(first.data.get(0));
		assertEquals(2, second.data.size());
		assertTrue(other.data.isEmpty());
	}

	@Test
	public void aListenerRemovedBeforeItsTurnIsNotCalled() throws Exception {
		final Recorder posted = new Recorder();
		EventBus.register(AppEvent.CASH_SUCCESS, posted);
		fireFromBackground(AppEvent.CASH_SUCCESS, null);
		EventBus.unregister(AppEvent.CASH_SUCCESS, posted);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(posted.data.isEmpty());

		EventListener first = new EventListener() {
			@Override
			public void onEvent(AppEvent event, Intent data) {
				EventBus.unregister(AppEvent.CASH_SUCCESS, posted);
			}
		};
		EventBus.register(AppEvent.CASH_SUCCESS, first);
		EventBus.register(AppEvent.CASH_SUCCESS, posted);
		EventBus.fireEvent(AppEvent.CASH_SUCCESS);
		EventBus.unregister(AppEvent.CASH_SUCCESS, first);
		assertTrue(posted.data.isEmpty());
	}
}
