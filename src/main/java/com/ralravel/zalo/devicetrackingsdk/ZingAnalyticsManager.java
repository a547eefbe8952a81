package com.ralravel.zalo.devicetrackingsdk;

import android.app.Activity;
import android.app.Application;

import com.ralravel.zalo.zalosdk.analytics.internal.EventRecord;
import com.ralravel.zalo.zalosdk.analytics.internal.EventSink;
import com.ralravel.zalo.zalosdk.analytics.internal.EventStore;
import com.ralravel.zalo.zalosdk.analytics.internal.ForegroundTracker;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Zing analytics: events are kept in SQLite through EventStore and handed, a batch at a time, to
 * the EventSink that the host registers. A batch is sent each time the app goes to the background
 * and on flush().
 */
public class ZingAnalyticsManager {

	static final int BATCH_SIZE = 50;

	private static final ZingAnalyticsManager instance = new ZingAnalyticsManager();

	private EventStore store;
	private EventSink sink;
	private long lastEventTime;

	public static ZingAnalyticsManager getInstance() {
		return instance;
	}

	/**
	 * Called by Utils.initZingAnalytics when the SDK starts.
	 */
	public void init(Application application, String appID) {
		store = new EventStore(application);
		DeviceTracking.getInstance().init(application, appID);
		ForegroundTracker.init(application).addListener(new ForegroundTracker.ForegroundListener() {
			@Override
			public void onForeground(WeakReference<Activity> activity) {
			}

			@Override
			public void onBackground(WeakReference<Activity> activity) {
				flush();
			}

			@Override
			public void onResumed(WeakReference<Activity> activity) {
			}
		});
	}

	public void setEventSink(EventSink sink) {
		this.sink = sink;
		if (sink != null) {
			sink.setBatchSize(BATCH_SIZE);
		}
	}

	/**
	 * Stores the event. EventStore deletes rows by time, so each event gets a time of its own.
	 */
	public synchronized void addEvent(String name, Map<String, String> data) {
		if (store == null) {
			return;
		}
		lastEventTime = Math.max(System.currentTimeMillis(), lastEventTime + 1);
		store.insertAll(Collections.singletonList(new EventRecord(name, lastEventTime, new JSONObject(data))));
	}

	/**
	 * Drops expired events, hands the oldest batch to the sink one event at a time, and deletes the
	 * events the sink took. An event the sink throws on stays stored, with the ones after it.
	 */
	public synchronized void flush() {
		if (store == null || sink == null) {
			return;
		}
		store.deleteExpired();
		List<EventRecord> records = store.getAll();
		List<EventRecord> accepted = new ArrayList<EventRecord>();
		for (EventRecord record : records.subList(0, Math.min(BATCH_SIZE, records.size()))) {
			try {
				sink.track(record.getAction(), toMap(record.getData()));
			} catch (Exception e) {
				break;
			}
			accepted.add(record);
		}
		if (!accepted.isEmpty()) {
			sink.flush();
		}
		store.removeAll(accepted);
	}

	public String getDeviceId() {
		return DeviceTracking.getInstance().getDeviceId();
	}

	public void getDeviceId(DeviceTracking.GetInfoListener listener) {
		DeviceTracking.getInstance().getDeviceId(listener);
	}

	private static Map<String, String> toMap(JSONObject data) {
		Map<String, String> map = new HashMap<String, String>();
		if (data != null) {
			for (Iterator<String> keys = data.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, data.isNull(key) ? null : data.optString(key));
			}
		}
		return map;
	}
}
