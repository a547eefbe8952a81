package com.ralravel.zalo.zalosdk.analytics.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ralravel.zalo.zalosdk.core.helper.Utils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("NewApi")
public class ForegroundTracker {

	public static final String TAG = "g";
	private static ForegroundTracker instance;

	private boolean isForeground = false;
	private boolean isPaused = true;
	private Handler mainHandler;
	private Runnable pendingBackgroundTask;

	private List<ForegroundListener> listeners;
	private static ActivityCallbacks lifecycleCallbacks;

	protected ForegroundTracker() {
		mainHandler = new Handler(Looper.getMainLooper());
		listeners = new CopyOnWriteArrayList<ForegroundListener>();

		// check if activity lifecycle callbacks is supported or not
		if (!Utils.belowSandwich())
			lifecycleCallbacks = new ActivityCallbacks();
	}

	/**
	 * Only the first call creates the instance and registers callbacks. Later calls return it
	 * unchanged, whatever app they pass.
	 */
	public static ForegroundTracker init(Application app) {
		if (instance == null) {
			instance = new ForegroundTracker();

			if (!Utils.belowSandwich()) {
				app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
			}
		}
		return instance;
	}

	public static ForegroundTracker getInstance(Application app) {
		if (instance == null)
			init(app);
		return instance;
	}

	/**
	 * add listener to listen when app come to foreground from background
	 * 
	 * @param listener
	 *            interested listener to receive event
	 */
	public void addListener(ForegroundListener listener) {
		// Duplicates are ignored. The copy-on-write list lets listeners be added while events are
		// being dispatched.
		if (listeners.contains(listener))
			return;
		listeners.add(listener);
	}

	/**
	 * This method should be called manually for version older than Ice Cream
	 * Sandwich
	 * 
	 * @param activity
	 *            related activity
	 */
	public void onResume(Activity activity) {
		isPaused = false;
		// onForeground fires only on a background-to-foreground transition, and before onResumed.
		boolean wasBackground = !isForeground;
		isForeground = true;

		// Cancels the background check from the last pause, so moving between activities is never
		// reported as going to the background.
		if (pendingBackgroundTask != null) {
			mainHandler.removeCallbacks(pendingBackgroundTask);
		}

		// dispatch event
		WeakReference<Activity> activityRef = new WeakReference<Activity>(
				activity);
		if (wasBackground) {
			for (ForegroundListener listener : listeners) {
				// A throwing listener is skipped so the remaining listeners are still notified.
				try {
					listener.onForeground(activityRef);
				} catch (Exception ignore) {
				}
			}
		}

		for (ForegroundListener listener : listeners) {
			try {
				listener.onResumed(activityRef);
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * This method should be called manually for version older than Ice Cream
	 * Sandwich
	 * 
	 * @param activity
	 *            related activity
	 */
	public void onPause(Activity activity) {
		isPaused = true;

		if (pendingBackgroundTask != null) {
			mainHandler.removeCallbacks(pendingBackgroundTask);
		}
		
		final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
		
		// only notify background when no activity resumes before the delay runs out
		pendingBackgroundTask = new Runnable() {
			@Override
			public void run() {
				// Reports background only if nothing resumed during the delay and background
				// wasn't already reported.
				if (isForeground && isPaused) {
					isForeground = false;
					for (ForegroundListener listener : listeners) {
						try {
							listener.onBackground(activityRef);
						} catch (Exception ignore) {
						}
					}
				}
			}
		};
		
		// There is a 500 ms grace period. A resume within 500 ms of a pause keeps the app in the
		// foreground.
		mainHandler.postDelayed(pendingBackgroundTask, 500);
	}

	class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
			instance.onPause(activity);
		}

		@Override
		public void onActivityResumed(Activity activity) {
			instance.onResume(activity);
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}
	}

	/**
	 * This interface is used by listener to catch App in to Foreground/Background
	 * event
	 */
	public interface ForegroundListener {

		/**
		 * Application come in to Foreground
		 * 
		 * @param activity
		 *            related activity
		 */
		public void onForeground(WeakReference<Activity> activity);
		
		/**
		 * Application come in to Background
		 * 
		 * @param activity
		 *            related activity
		 */
		public void onBackground(WeakReference<Activity> activity);
		
		/**
		 * Application resumed
		 * 
		 * @param activity
		 *            related activity
		 */
		public void onResumed(WeakReference<Activity> activity);
	}
}
