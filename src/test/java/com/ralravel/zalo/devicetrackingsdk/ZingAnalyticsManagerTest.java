/*
 * Records three events through the ZingAnalyticsManager singleton, reads them back from a new
 * EventStore, then flushes them into a sink that accepts only two. The test expects the store to
 * keep insertion order and the sink to receive events in that order. The sink's flush should run
 * once, and only the refused event should stay stored.
 */
package com.ralravel.zalo.devicetrackingsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ralravel.zalo.zalosdk.analytics.internal.EventRecord;
import com.ralravel.zalo.zalosdk.analytics.internal.EventSink;
import com.ralravel.zalo.zalosdk.analytics.internal.EventStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZingAnalyticsManagerTest {

	/** Takes the first two events it is given and refuses the rest. */
	static class TwoEventSink implements EventSink {
		/**
		 * Each entry is the name joined with the map's toString, so the event "open" with
		 * screen=home is kept as "open{screen=home}".
		 */
		final List<String> tracked = new ArrayList<String>();
		int flushes;

		@Override
		public void setInterval(long interval) {
		}

		@Override
		public void setBatchSize(int batchSize) {
		}

		@Override
		public void track(String name, Map<String, String> customEvent) {
			// The third call throws, which is how the test makes one event fail to send.
			if (tracked.size() == 2) {
				throw new IllegalStateException("full");
			}
			tracked.add(name + customEvent);
		}

		@Override
		public void flush() {
			flushes++;
		}

		@Override
		public void clear() {
		}

		@Override
		public void removeBefore(long timestamp) {
		}
	}

	private static List<String> actions(List<EventRecord> records) {
		List<String> actions = new ArrayList<String>();
		for (EventRecord record : records) {
			actions.add(record.getAction());
		}
		return actions;
	}

	@Test
	public void storedEventsComeBackInOrderAndWhatTheSinkTookIsDropped() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ZingAnalyticsManager analytics = ZingAnalyticsManager.getInstance();
		analytics.init(app, "1234");
		analytics.addEvent("open", Collections.singletonMap("screen", "home"));
		analytics.addEvent("share", Collections.singletonMap("channel", "zalo"));
		analytics.addEvent("crash_log", Collections.singletonMap("name", "java.lang.IllegalStateException"));

		// A separate EventStore on the same Application sees all three events, so addEvent has
		// already stored them by the time it returns.
		List<EventRecord> stored = new EventStore(app).getAll();
		assertEquals(Arrays.asList("open", "share", "crash_log"), actions(stored));
		// getData yields an object whose getString reads back the map value, here "home" under
		// "screen".
		assertEquals("home", stored.get(0).getData().getString("screen"));

		TwoEventSink sink = new TwoEventSink();
		analytics.setEventSink(sink);
		// Sends the stored events to the sink set just before. Even though the third track throws,
		// the sink's own flush is still expected to have run exactly once.
		analytics.flush();
		assertEquals(Arrays.asList("open{screen=home}", "share{channel=zalo}"), sink.tracked);
		assertEquals(1, sink.flushes);
		// Only crash_log, the event the sink refused, is left in the store.
		assertEquals(Collections.singletonList("crash_log"), actions(new EventStore(app).getAll()));
	}
}
