/*
 * Preloads media into a cache ahead of playback, with one instance for video (type 2) and one for
 * audio (type 1). preload wraps url strings into CacheMetadata entries and queues them as one list
 * job on a single-thread list executor. A list result of 2 on wifi fans the entries out through
 * addPendingItems to preloadItem, which either reports an item as already cached or queues a
 * download on a second single-thread executor. handleJobResult receives every job outcome,
 * persists completed items to a serialized map on disk and posts listener callbacks on the main
 * thread. The timestamps map holds keys still pending, and onAllDone is posted when it empties.
 */
package com.quadeno.zalo.zmediaplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.quadeno.android.exoplayer2.upstream.cache.Cache;
import com.quadeno.android.exoplayer2.upstream.DataSource;
import com.quadeno.android.exoplayer2.upstream.FileDataSourceFactory;
import com.quadeno.android.exoplayer2.util.i;
import com.quadeno.zalo.zmediaplayer.cache.CacheMetadata;
import com.quadeno.zalo.zmediaplayer.util.NetworkUtil;
import com.quadeno.zalo.zmediaplayer.util.ZPlayerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class PreloadManager {
    private static final TimeUnit TIMEOUT_UNIT = TimeUnit.SECONDS;
    /**
     * When false, requests are dropped in submitList and preloadItem before any job is taken from
     * the pool.
     */
    public static boolean enabled = true;

    /**
     * Default 2 hrs
     */
    public static long CACHE_MAX_AGE_MS = 2 * 60 * 60 * 1000;
    /**
     * Per-type singletons, created lazily by the two getters below; both getters lock on the
     * class.
     */
    private static PreloadManager videoInstance = null;
    private static PreloadManager audioInstance = null;
    /**
     * Target byte count given to each entry by preload unless higher priority is asked for;
     * preloadItem treats an item as done once at least this many bytes are cached, e.g. 12000
     * cached bytes against 10480 counts as cached.
     */
    public long defaultPreloadBytes = 10480;
    /**
     * 2 selects the video cache state and folder; any other value selects the audio ones.
     */
    protected int type;
    /**
     * Posts listener callbacks onto the main looper, since results arrive on executor threads or
     * on the caller's thread.
     */
    private Handler mainHandler;
    private final BlockingQueue<Runnable> listQueue;
    private final BlockingQueue<Runnable> itemQueue;
    /**
     * recycleJob releases finished jobs and offers them back here; submitList and preloadItem poll
     * it before creating a new PreloadController.
     */
    private final Queue<PreloadController> jobPool;
    /**
     * Each executor has one thread and an unbounded queue, so its jobs run one at a time in
     * submission order, and list jobs never wait behind item downloads.
     */
    private ThreadPoolExecutor listExecutor;
    private ThreadPoolExecutor itemExecutor;
    private File mapFile;
    /**
     * Completed items by key, restored from mapFile at construction and rewritten in full after
     * each completed write.
     */
    private Map<String, CacheMetadata> preloadItems;
    /**
     * Keys registered by addPendingItems and not yet resolved, mapped to their target sizes;
     * emptying it triggers onAllDone.
     */
    private final Map<String, Long> timestamps;
    private OkHttpClient httpClient;
    private PreloadListener listener;
    /**
     * Kept together with the cache it was built for; switching to another cache rebuilds this
     * factory or the data source and clears the other.
     */
    private DataSource.Factory upstreamFactory;
    private Cache cache;
    private com.quadeno.android.exoplayer2.upstream.cache.CacheDataSource cacheDataSource;
    /**
     * Only a weak hold on the application context; once it is gone the data source getters return
     * null and handleJobResult treats a resolved list as not on wifi.
     */
    private WeakReference<Context> contextRef;

    /**
     * All paths come from the context passed here: for type 2 the map file is
     * <cacheDir>/preLoadVideo/dbCache.map, otherwise it sits under preLoadAudio. The persisted map
     * is read synchronously on the constructing thread.
     */
    private PreloadManager(Context context, int type) {
        this.type = type;
        mainHandler = new Handler(context.getMainLooper());
        String folderName = "preLoad" + (type == 2 ? "Video" : "Audio");
        String rootPath = context.getCacheDir().getAbsolutePath();
        String folderPath = rootPath + "/" + folderName;
        // The cache dir above is read from the passed context, while only the application context
        // is kept afterwards.
        context = context.getApplicationContext();
        if (contextRef == null) {
            contextRef = new WeakReference<>(context);
        }
        mapFile = new File(folderPath + "/dbCache.map");
        timestamps = new ConcurrentHashMap<>();
        preloadItems = loadMap();
        i.a("preload", new Object[]{"size: " + preloadItems.size()});
        httpClient = new OkHttpClient.Builder()
                .build();
        listQueue = new LinkedBlockingQueue<>();
        itemQueue = new LinkedBlockingQueue<>();
        jobPool = new LinkedBlockingQueue<>();
        listExecutor = new ThreadPoolExecutor(1, 1, 1, TIMEOUT_UNIT, listQueue);
        itemExecutor = new ThreadPoolExecutor(1, 1, 1, TIMEOUT_UNIT, itemQueue);
    }

    /**
     * Double-checked lazy creation: the context of the first call fixes the folder and map file,
     * and contexts passed later are ignored.
     */
    public static PreloadManager getVideoInstance(Context context) {
        if (videoInstance == null) {
            synchronized (PreloadManager.class) {
                if (videoInstance == null) {
                    videoInstance = new PreloadManager(context,
                            2);
                }
            }
        }
        return videoInstance;
    }

    /**
     * Same scheme as getVideoInstance with type 1; the audio and video instances keep separate
     * maps, queues and executors.
     */
    public static PreloadManager getAudioInstance(Context context) {
        if (audioInstance == null) {
            synchronized (PreloadManager.class) {
                if (audioInstance == null) {
                    audioInstance = new PreloadManager(context,
                            1);
                }
            }
        }
        return audioInstance;
    }

    /**
     * Receives each job outcome: -1 failed download, 0 already cached, 1 fully written, 2 list
     * resolved; other codes return without changing state. It runs on an executor thread or
     * synchronously from preloadItem, and any exception is printed and swallowed.
     */
    void handleJobResult(PreloadController job, int jobResult) {
        try {
            Context context = contextRef.get();
            final CacheMetadata item = job.getItem();
            final int result = jobResult;
            switch (jobResult) {
                case -1: // download failed
                    i.a("PreloadManager", new Object[]{"DOWNLOAD FAILED"});
                    // The key leaves the pending set before the failure is posted, so the check
                    // below can post onAllDone after the last outstanding item fails.
                    timestamps.remove(item.key);
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onDownloadFailed(item.key, result);
                                }
                            }
                        });
                        if (timestamps.isEmpty()) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onAllDone();
                                    }
                                }
                            });
                        }
                    }
                    recycleJob(job);
                    return;
                case 0: // already cached
                    i.a("PreloadManager", new Object[]{"ALREADY CACHE"});
                    break;
                case 1: // written completely
                    i.a("PreloadManager", new Object[]{"WRITE COMPLETE"});
                    // Only fully written items are persisted, and the whole map is serialized
                    // again on each completion.
                    preloadItems.put(item.key, item);
                    saveMap();
                    break;
                case 2: // list resolved, continue only on wifi
                    i.a("PreloadManager", new Object[]{"TRANSLATE COMPLETE -> CHECK WIFI"});
                    // Without a context or without wifi the resolved list is dropped, so none of
                    // its items are registered or downloaded.
                    if (context != null && NetworkUtil.isWifiConnected(context)) {
                        i.a("PreloadManager", new Object[]{"WIFI CONNECTED!"});
                        // Entries whose keys are already pending are skipped inside
                        // addPendingItems.
                        addPendingItems(job.getItemMap());
                    }
                    else {
                        i.a("PreloadManager", new Object[]{"PRELOAD STOP WHEN USE MOBILE DATA"});
                        i.a("PreloadManager", new Object[]{"DOWNLOAD STOP"});
                        recycleJob(job);
                    }
                    return;
                default:
                    return;
            }
            i.a("PreloadManager", new Object[]{"Preload info ready to use!. Size: " + item.size + ". Content length: " + item.lastAccess});
            // Results 0 and 1 share this exit: the key stops being pending and, if it was the last
            // one, onAllDone is posted.
            timestamps.remove(item.key);
            if (timestamps.isEmpty() && mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAllDone();
                        }
                    }
                });
            }
            recycleJob(job);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a key from the media cache of this instance's type and from the completed-items map;
     * an empty key is ignored and exceptions are swallowed. The map change reaches disk only with
     * the next saveMap.
     */
    public void removeCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            // The video cache is used only for type 2 with a video cache state and key present;
            // every other case goes to the audio branch.
            if (type == 2
                    && PreloadState.videoCache != null && PreloadState.videoCache.key != null) {
                com.quadeno.android.exoplayer2.upstream.cache.CacheUtil.remove(PreloadState.videoCache.cache, key);
            }
            else if (PreloadState.audioCache != null && PreloadState.audioCache.key != null) {
                com.quadeno.android.exoplayer2.upstream.cache.CacheUtil.remove(PreloadState.audioCache.cache, key);
            }
            if (preloadItems != null) {
                preloadItems.remove(key);
            }
        }
        catch (Exception ignored) {

        }
    }

    /**
     * Wraps the whole list in one pooled job bound without a single item and queues it on the list
     * executor.
     */
    private void submitList(List<CacheMetadata> items) {
        if (!enabled) return;
        PreloadController job = jobPool.poll();
        if (job == null) {
            job = new PreloadController();
        }
        job.bind(this, null);
        job.setItems(items);
        try {
            listExecutor.execute(job.getCancelRunnable());
        }
        catch (Exception e) {
            listQueue.clear();
            listExecutor = new ThreadPoolExecutor(1, 1, 1, TIMEOUT_UNIT, listQueue);
            listExecutor.execute(job.getCancelRunnable());
        }
    }

    /**
     * Decides whether a download is needed by comparing the bytes already cached for the url with
     * item.size.
     */
    private void preloadItem(CacheMetadata item) {
        if (!enabled) return;
        PreloadController job = jobPool.poll();
        if (job == null) {
            job = new PreloadController();
        }
        job.bind(this, item);
        long contentLength = getCachedLength(item.url);
        // Example: size 10480 with 20000 cached bytes counts as cached and size becomes 20000;
        // with higherPriority the size is Integer.MAX_VALUE, so the item is downloaded unless that
        // many bytes are cached. Zero cached bytes always leads to a download.
        if (contentLength > 0 && contentLength >= item.size) {
            i.a("PreloadManager", new Object[]{"File: " + item.url + " exists"});
            item.size = contentLength;
            try {
                // Keeps the stored lastAccess when the key was persisted before; a missing entry
                // throws here and is ignored.
                item.lastAccess = preloadItems.get(item.key).lastAccess;
            }
            catch (Exception ignored) {
            }
            // Reported synchronously on the calling thread, which is why addPendingItems registers
            // all keys before starting any item.
            handleJobResult(job, 0);
        }
        else {
            try {
                itemExecutor.execute(job.getDownloadRunnable());
            }
            catch (Exception e) {
                // As in submitList, downloads still waiting in itemQueue are dropped before the
                // replacement executor runs this job.
                itemQueue.clear();
                itemExecutor = new ThreadPoolExecutor(1, 1, 1, TIMEOUT_UNIT, itemQueue);
                itemExecutor.execute(job.getDownloadRunnable());
            }
        }
    }

    /**
     * Adds the given items to preload, skipping those already pending.
     *
     * @param items items keyed by their url
     */
    private void addPendingItems(Map<String, CacheMetadata> items) {
        if (timestamps == null)
            return;
        try {
            // Locking on the instance keeps two concurrent calls from both registering and
            // starting the same key.
            synchronized (this) {
                List<String> added = new ArrayList<>();
                for (String it : items.keySet()) {
                    if (timestamps.containsKey(it)) {
                        continue;
                    }
                    // All keys are registered before any preloadItem runs. preloadItem can call
                    // handleJobResult synchronously with result 0, which removes the key. Adding
                    // it afterwards would leave the key pending forever and block onAllDone.
                    timestamps.put(it, items.get(it).size);
                    added.add(it);
                }
                for (String it : added) {
                    // The stream type is detected from the key's last path segment; a url starting
                    // with hls forces type 2, and only type 2 items are marked complete before
                    // preloading.
                    Uri uri = Uri.parse(it);
                    int streamType = ZPlayerUtils.detectStreamType(uri.getLastPathSegment());
                    CacheMetadata item = items.get(it);
                    item.key = it;
                    // hls sources are treated as stream type 2
                    if (item.url != null && item.url.startsWith("hls")) {
                        streamType = 2;
                    }
                    item.complete = streamType == 2;
                    preloadItem(item);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void preload(List<String> items) {
        preload(items, false);
    }

    /**
     * Each url gets Integer.MAX_VALUE as target size when higherPriority is set, otherwise
     * defaultPreloadBytes, and the list goes out as one job. The size log reads the current cache
     * state's key as a folder path, so the state for this type and its key must be non-null.
     */
    public void preload(List<String> items, boolean higherPriority) {
        i.a("PreloadManager", new Object[]{"----------Start Preload----------"});
        i.a("PreloadManager", new Object[]{"Size: " + items.size()});
        i.a("PreloadManager", new Object[]{"Current folder size: " + folderSize(new File(
                (type == 2 ? PreloadState.videoCache : PreloadState.audioCache).key))});
        List<CacheMetadata> pendingItems = new ArrayList<>();
        for (String item : items) {
            pendingItems.add(new CacheMetadata(item, higherPriority ? Integer.MAX_VALUE : defaultPreloadBytes));
        }
        submitList(pendingItems);
    }

    /**
     * Releases the job before offering it back for the next submitList or preloadItem to reuse.
     */
    private void recycleJob(PreloadController job) {
        job.release();
        jobPool.offer(job);
    }

    /**
     * Sums file lengths recursively; a directory that cannot be listed adds 0, and a missing path
     * yields File.length, which is 0.
     */
    private long folderSize(File directory) {
        long length = 0;
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    length += folderSize(file);
                }
            }
        }
        else {
            length = directory.length();
        }
        return length;
    }

    /**
     * Overwrites dbCache.map with the serialized completed-items map, creating parent folders
     * first; errors are printed, not thrown, so a failed save loses only the disk copy.
     */
    private void saveMap() {
        FileOutputStream fos;
        ObjectOutputStream os;
        try {
            if (!mapFile.exists()) {
                mapFile.getParentFile().mkdirs();
                mapFile.createNewFile();
            }
            fos = new FileOutputStream(mapFile);
            os = new ObjectOutputStream(fos);
            os.writeObject(preloadItems);
            os.flush();
            os.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the deserialized map, or a new empty ConcurrentHashMap when the file is missing or
     * unreadable, deleting an unreadable file. The stored object must be a ConcurrentHashMap of
     * CacheMetadata, so CacheMetadata has to stay compatible with its serialized form.
     */
    private Map<String, CacheMetadata> loadMap() {
        try {
            if (mapFile.exists()) {
                FileInputStream fis = new FileInputStream(mapFile);
                try {
                    ObjectInputStream is = new ObjectInputStream(fis);
                    ConcurrentHashMap<String, CacheMetadata> sv = (ConcurrentHashMap<String, CacheMetadata>) is.readObject();
                    return sv;
                }
                finally {
                    fis.close();
                }
            }
            mapFile.getParentFile().mkdirs();
            mapFile.createNewFile();
        }
        catch (Exception e) {
            deleteMap();
            e.printStackTrace();
        }
        return new ConcurrentHashMap<>();
    }

    private void deleteMap() {
        try {
            if (mapFile != null) {
                mapFile.delete();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the bytes stored for the url, used as the cache key with position 0 and length -1 so
     * the count spans the whole resource, in the cache state of this instance's type.
     */
    public long getCachedLength(String url) {
        com.quadeno.android.exoplayer2.upstream.DataSpec dataSpec = new com.quadeno.android.exoplayer2.upstream.DataSpec(null, 0L, -1L, url);
        com.quadeno.android.exoplayer2.upstream.cache.CacheUtil.CachingCounters cachedContentWriter = new com.quadeno.android.exoplayer2.upstream.cache.CacheUtil.CachingCounters();
        com.quadeno.android.exoplayer2.upstream.cache.CacheUtil.getCached(dataSpec, (type == 2 ?
                PreloadState.videoCache : PreloadState.audioCache).cache, cachedContentWriter);
        return cachedContentWriter.totalCachedBytes();
    }

    /**
     * Returns the shared factory reading through the given cache, rebuilding it when none exists
     * or the cache differs from the last one; a rebuild for a new cache also drops the kept data
     * source. The sink's size limit comes from the cache state's priority, and the result is null
     * once the context is gone.
     */
    public DataSource.Factory getUpstreamFactory(Cache cache) {
        int cacheSize = type == 2 ? PreloadState.videoCache.priority :
                PreloadState.audioCache.priority;
        int maxFileSize = cacheSize;
        DataSource.Factory cacheReadDataSourceFactory = null;

        Context context = contextRef.get();
        if (context == null) {
            return cacheReadDataSourceFactory;
        }

        if (upstreamFactory == null || cache != this.cache) {
            upstreamFactory = new com.quadeno.android.exoplayer2.upstream.cache.CacheDataSourceFactory(
                    cache,
                    buildHttpSource(context),
                    new FileDataSourceFactory(),
                    new com.quadeno.android.exoplayer2.upstream.cache.CacheDataSinkFactory(cache, maxFileSize), 0, null);
            if (cache != this.cache) cacheDataSource = null;
            this.cache = cache;
            cacheReadDataSourceFactory = upstreamFactory;
        }
        else {
            cacheReadDataSourceFactory = upstreamFactory;
        }
        return cacheReadDataSourceFactory;
    }

    /**
     * Mirrors getUpstreamFactory but keeps one created CacheDataSource, so callers on the same
     * cache share a single instance.
     */
    public com.quadeno.android.exoplayer2.upstream.cache.CacheDataSource getDataSource(Cache cache) {
        int cacheSize = type == 2 ? PreloadState.videoCache.priority :
                PreloadState.audioCache.priority;
        int maxFileSize = cacheSize;
        com.quadeno.android.exoplayer2.upstream.cache.CacheDataSource cacheReadDataSourceFactory = null;

        Context context = contextRef.get();
        if (context == null) {
            return cacheReadDataSourceFactory;
        }

        if (cacheDataSource == null || cache != this.cache) {
            cacheDataSource = new com.quadeno.android.exoplayer2.upstream.cache.CacheDataSourceFactory(
                    cache,
                    buildHttpSource(context),
                    new FileDataSourceFactory(),
                    new com.quadeno.android.exoplayer2.upstream.cache.CacheDataSinkFactory(cache, maxFileSize), 0, null)
                    .createDataSource();
            if (cache != this.cache) upstreamFactory = null;
            this.cache = cache;
            cacheReadDataSourceFactory = cacheDataSource;
        }
        else {
            cacheReadDataSourceFactory = cacheDataSource;
        }
        return cacheReadDataSourceFactory;
    }

    /**
     * Each call builds a new OkHttpClient that retries failed connections; only the user agent
     * from buildUserAgentAndReferer is passed on.
     */
    private DataSource.Factory buildHttpSource(Context context) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .build();
        String[] info = ZPlayerUtils.buildUserAgentAndReferer(context);
        return new com.quadeno.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory(okHttpClient,
                info[0],
                null);
    }

    /**
     * Callbacks arrive on the main thread through mainHandler; onDownloadFailed gets the item key
     * and the result code, which is -1 from handleJobResult.
     */
    public interface PreloadListener {
        void onAllDone();

        void onDownloadFailed(String url, int errorState);
    }
}
