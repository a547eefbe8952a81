/*
 * Loads metadata items from a PreloadSource, indexes them by key and hands the map back to the
 * source. While running it registers its thread with the source and clears it afterwards. On
 * success it reports state 1 through onStateChanged; on any exception it reports no state and
 * drops its source.
 */
package com.quadeno.zalo.zmediaplayer;

import android.os.Process;

import com.quadeno.zalo.zmediaplayer.cache.CacheMetadata;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class PreloadTask2 implements Runnable{
    private PreloadSource source;
    private List<CacheMetadata> items;

    PreloadTask2(PreloadSource source) {
        this.source = source;
    }

    interface PreloadSource {
        List<CacheMetadata> loadItems();

        void addItems(Map<String, CacheMetadata> items);

        void setThread(Thread thread);

        void onStateChanged(int state);
    }

    @Override
    public void run() {

        try {
            source.setThread(Thread.currentThread());
            // Priority 10 is Android's background level, keeping the load below the UI thread.
            Process.setThreadPriority(10);
            items = source.loadItems();
            // Duplicate keys keep the last item, and a null key makes put throw, which ends in the
            // catch without a state report.
            Map<String, CacheMetadata> pendingItems = new ConcurrentHashMap<>();
            for (CacheMetadata item :
                    items) {
                pendingItems.put(item.key, item);
            }
            source.addItems(pendingItems);
            notifyComplete(1);
        }
        catch (Exception e) {
            e.printStackTrace();
            if (source != null) {
                source.setThread(null);
            }
            source = null;
            Thread.interrupted();
        }
    }

    private void notifyComplete(int state) {
        source.onStateChanged(state);
        source.setThread(null);
        // Clears the interrupt flag so the pool thread does not carry it into its next task.
        Thread.interrupted();
    }
}
