/*
 * Contract for an event collector that tracks named events, is tuned by interval and batch size,
 * and can flush, clear or prune by timestamp.
 */
package com.ralravel.zalo.zalosdk.analytics.internal;

import java.util.Map;

public interface EventSink {
	public void setInterval(long interval);
	
	public void setBatchSize(int batchSize);
	
	public void track(String name, Map<String, String> customEvent);

	public void flush();
	
	public void clear();
	
	public void removeBefore(long timestamp);
}
