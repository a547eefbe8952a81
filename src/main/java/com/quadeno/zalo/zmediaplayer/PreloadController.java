/*
 * Binds one PreloadManager and one CacheMetadata item to the two background runnables it owns,
 * acting as host for PreloadTask and as source for PreloadTask2. bind must run before either
 * runnable does, because the thread accessors lock on the manager. Results come back through
 * onPreloadResult and onStateChanged and are passed to manager.handleJobResult along with this
 * controller and a mapped code.
 */
package com.quadeno.zalo.zmediaplayer;

import com.quadeno.zalo.zmediaplayer.cache.CacheMetadata;

import java.util.List;
import java.util.Map;

class PreloadController implements PreloadTask.PreloadHost, PreloadTask2.PreloadSource {

    private PreloadManager manager;
    private Thread thread;
    private CacheMetadata item;
    private Map<String, CacheMetadata> itemMap;
    private List<CacheMetadata> items;

    private Runnable cancelRunnable = new PreloadTask2(this);
    private Runnable downloadRunnable = new PreloadTask(this);

    void bind(PreloadManager manager, CacheMetadata item) {
        this.manager = manager;
        this.item = item;
    }

    /**
     * clear() empties the collections in place, so a list passed to setItems is emptied for its
     * caller too.
     */
    void release() {
        try {
            if(itemMap != null) {
                itemMap.clear();
                itemMap = null;
            }
            if(items != null) {
                items.clear();
                items = null;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public CacheMetadata getItem() {
        return item;
    }

    @Override
    public PreloadManager getRequest() {
        return manager;
    }

    private void notifyResult(int state) {
        manager.handleJobResult(this, state);
    }

    Runnable getDownloadRunnable() {
        return downloadRunnable;
    }

    Runnable getCancelRunnable() {
        return cancelRunnable;
    }

    @Override
    public Thread getThread() {
        // The thread reference is guarded by the manager's monitor, which setThread also uses, so
        // a running task and other threads see a consistent value.
        synchronized (manager) {
            return thread;
        }
    }

    @Override
    public void setThread(Thread thread) {
        synchronized (manager) {
            this.thread = thread;
        }
    }

    public void setItems(List<CacheMetadata> items) {
        this.items = items;
    }


    /********PreloadSource************/

    @Override
    public List<CacheMetadata> loadItems() {
        return items;
    }

    @Override
    public void addItems(Map<String, CacheMetadata> items) {
        this.itemMap = items;
    }

    public Map<String, CacheMetadata> getItemMap() {
        return itemMap;
    }

    @Override
    public void onStateChanged(int state) {
        // A state of 1 becomes 2 and any other state becomes -2, which keeps these results apart
        // from the 1 and -1 that onPreloadResult sends.
        notifyResult(state != 1 ? -2 : 2);
    }

    /********PreloadHost************/

    @Override
    public void onPreloadResult(int state) {
        notifyResult(state != 1 ? -1 : 1);
    }

}
