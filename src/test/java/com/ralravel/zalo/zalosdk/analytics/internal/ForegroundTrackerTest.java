/*
 * Checks the order in which ForegroundTracker calls its listener while Robolectric moves two
 * activities through their lifecycles. Switching from one activity to the next should give a
 * single foreground call and one resumed call per activity. Stopping the last activity should then
 * give background.
 */
package com.ralravel.zalo.zalosdk.analytics.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForegroundTrackerTest {

	private final List<String> events = new ArrayList<String>();

	/** The tracker registers with the first Application only; each test has a new one. */
	@Before
	public void forgetTheTrackerOfAnEarlierApplication() throws Exception {
		// The static field is cleared by reflection, so the init below builds a tracker on this
		// test's Application instead of returning one tied to an earlier Application.
		Field instance = ForegroundTracker.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void movingBetweenActivitiesStaysInTheForegroundAndLeavingGoesToTheBackground() {
		ForegroundTracker.init(RuntimeEnvironment.getApplication()).addListener(new ForegroundTracker.ForegroundListener() {
			@Override
			public void onForeground(WeakReference<Activity> activity) {
				events.add("foreground");
			}

			@Override
			public void onBackground(WeakReference<Activity> activity) {
				events.add("background");
			}

			@Override
			public void onResumed(WeakReference<Activity> activity) {
				events.add("resumed");
			}
		});

		// setup runs the first activity to resumed. It is paused before the second starts, as when
		// one screen opens another, and stopped only afterwards.
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		first.pause();
		ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
		first.stop();
		// The main looper's clock is advanced one second, so anything the tracker posts with a
		// shorter delay has run before the events are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList("foreground", "resumed", "resumed"), events);

		second.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Background comes only after the second, last-started activity is stopped.
		assertEquals(Arrays.asList("foreground", "resumed", "resumed", "background"), events);
	}
}
