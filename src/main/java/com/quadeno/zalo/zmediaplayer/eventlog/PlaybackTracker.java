/*
 * Collects playback statistics for one session on a background HandlerThread and uploads them as a
 * gzipped JSON report. Callers hand Messages to enqueue, which lazily starts the thread;
 * handleMessage runs there, creates a TrackingData if none exists, and routes each message code to
 * a setter that updates the session and mostly mirrors the value into a static PreloadState field.
 * A flush message builds the report, posts it with OkHttp and then discards the session, so the
 * next message of any code starts a new one. Creating and clearing the TrackingData both happen
 * under the tracker's own monitor.
 */
package com.quadeno.zalo.zmediaplayer.eventlog;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.quadeno.android.exoplayer2.util.i;
import com.quadeno.zalo.zmediaplayer.PreloadState;
import com.quadeno.zalo.zmediaplayer.util.NetworkUtil;
import com.quadeno.zalo.zmediaplayer.util.ZPlayerUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackTracker implements Handler.Callback {

    /**
     * Created together on the first enqueue and kept afterwards; every message is handled on this
     * thread's looper.
     */
    private HandlerThread thread;
    private Handler handler;
    private final OkHttpClient client;
    /**
     * Held weakly so the tracker does not keep the Context alive; flushReport drops the report if
     * the Context is no longer reachable.
     */
    private WeakReference<Context> contextRef;
    /**
     * Current session: null between a flush and the next handled message, which recreates it.
     */
    private TrackingData data;
    /**
     * Set by pause, cleared by resume and by reset after every flush, and read through isPaused.
     */
    private AtomicBoolean paused;

    public void pause() {
        paused.set(true);
    }
    public void resume() {
        paused.set(false);
    }
    /**
     * True from the first handled message until the next flush clears the session.
     */
    public boolean hasData() {
        return data != null;
    }
    public boolean isPaused() {
        return paused.get();
    }
    /**
     * True only while a session exists whose playbackSrc is null or empty; flushReport discards
     * such a session without uploading it.
     */
    public boolean hasNoSource() {
        return data!= null && TextUtils.isEmpty(data.playbackSrc);
    }

    /**
     * PlaybackTracking.init calls this; the OkHttpClient built here is reused for every upload.
     */
    PlaybackTracker(Context context) {
        contextRef = new WeakReference<>(context);
        client = new OkHttpClient();
        paused = new AtomicBoolean(false);
    }

    /**
     * Synchronized so concurrent first calls start just one HandlerThread; messages sent here are
     * then handled one at a time, in send order, on that thread.
     */
    synchronized void enqueue(Message msg) {
        if(handler == null) {
            thread = new HandlerThread("zmediaplayer-tracker", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();

            handler = new Handler(thread.getLooper(), this);
        }

        handler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Opens a session under the same lock reset uses, so a flush's clear and the next
        // message's creation cannot interleave; any message, even an unknown code, starts a new
        // session.
        synchronized (this) {
            if (data == null)
                data = new TrackingData();
        }

        // Codes 4096 to 4102 add msg.arg1 to a counter; most other codes cast msg.obj to Long,
        // String or JSONArray. A wrong obj type, or null where a Long is unboxed, throws inside
        // this try before anything is stored; the exception is swallowed and false is returned.
        try {
            switch (msg.what) {
                case 16385:
                    incrementRepeatCount();
                    return true;
                // Builds and uploads the report, then ends the session.
                case 28672:
                    flushReport();
                    return true;

                case 4096:
                    addPlayCount(msg.arg1);
                    return true;
                case 4097:
                    addPauseCount(msg.arg1);
                    return true;
                case 4098:
                    addErrorCount(msg.arg1);
                    return true;
                case 4099:
                    addBufferingCount(msg.arg1);
                    return true;
                case 4100:
                    addChangeLevelCount(msg.arg1);
                    return true;
                case 4101:
                    addSeekCount(msg.arg1);
                    return true;
                case 4102:
                    addFullscreenCount(msg.arg1);
                    return true;

                // 8192 feeds the minimum-keeping startup latency; the other timing codes overwrite
                // their field with the latest value.
                case 8192:
                    setStartupLatency((Long) msg.obj);
                    return true;
                case 8195:
                    setBufferingTime((Long) msg.obj);
                    return true;
                case 8193:
                    setWatchTime((Long) msg.obj);
                    return true;
                case 8194:
                    setPauseTime((Long) msg.obj);
                    return true;
                case 8196:
                    setSessionTime((Long) msg.obj);
                    return true;

                case 8199:
                    setSourceLatency((Long) msg.obj);
                    return true;
                case 8198:
                    setPlayLatency((Long) msg.obj);
                    return true;
                case 8197:
                    setSeekLatency((Long) msg.obj);
                    return true;

                case 12288:
                    setDuration((Long) msg.obj);
                    return true;
                case 12289:
                    setWatchHistory((JSONArray) msg.obj);
                    return true;
                case 12290:
                    setPlaybackName((String) msg.obj);
                    return true;
                case 12291:
                    setPlaybackType((String) msg.obj);
                    return true;
                case 12292:
                    setProduct((String) msg.obj);
                    return true;
                case 12293:
                    setPlaybackRedirector((String) msg.obj);
                    return true;
                case 12294:
                    setPlaybackSrc((String) msg.obj);
                    return true;
                case 12295:
                    setZdnServer((String) msg.obj);
                    return true;
                case 12296:
                    setLevel((String) msg.obj);
                    return true;
                case 12297:
                    setBufferSize(msg.arg1);
                    return true;
                case 12298:
                    updateOnlineStatus();
                    return true;
                case 12299:
                    setUserId((String) msg.obj);
                    return true;

                // 12300 accumulates while 12301 overwrites, so cacheRead is a running sum and
                // networkRead is the last reported total.
                case 12300:
                    addCacheRead((Long) msg.obj);
                    return true;
                case 12301:
                    setNetworkRead((Long)msg.obj);
                    return true;

                case 12302:
                    setMaxTcpSpeed((Long)msg.obj);
                    return true;

                case 12303:
                    setErrorCode(msg.arg1);
                    return true;
                case 12304:
                    stampDateTime();
                    return true;
                case 12305:
                    setSdkInfo((String) msg.obj);
                    return true;
                case 12306:
                    setErrorString((String)msg.obj);
                    return true;
                case 12307:
                    setDeviceId((String)msg.obj);
                    return true;
            }
        } catch (Exception ignored) { }

        // Reached for unknown codes and after a swallowed exception.
        return false;
    }

    private void setDeviceId(String deviceId) {
        data.deviceId = deviceId;
    }

    private void setErrorString(String errorString) {
        data.errorString = errorString;
    }

    private void setSdkInfo(String sdkInfo) {
        data.sdkInfo = sdkInfo;
    }

    /**
     * Each counter setter adds the given amount to the session total, so arg1 of 1 sent twice
     * makes playCount 2, and copies the running total into a static PreloadState field, which
     * keeps its last value after reset clears the session.
     */
    private void addPlayCount(int value) {
        data.playCount += value;
        PreloadState.videoTaskCount = data.playCount;
    }
    private void addPauseCount(int value) {
        data.pauseCount += value;
        PreloadState.audioTaskCount = data.pauseCount;
    }
    private void addErrorCount(int value) {
        data.errorCount += value;
        PreloadState.pendingCount = data.errorCount;
    }
    private void addBufferingCount(int value) {
        data.bufferingCount += value;
        PreloadState.completedCount = data.bufferingCount;
    }
    private void addChangeLevelCount(int value) {
        data.changeLevelCount += value;
        PreloadState.cancelledCount = data.changeLevelCount;
    }
    private void addSeekCount(int value) {
        data.seekCount += value;
        PreloadState.errorTotal = data.seekCount;
    }
    private void addFullscreenCount(int value) {
        data.fullscreenCount += value;
        PreloadState.maxConcurrent = data.fullscreenCount;
    }

    /**
     * Keeps the smallest value reported in the session: starting from Integer.MAX_VALUE, reports
     * of 800 then 500 leave 500, and 500 then 800 also leave 500.
     */
    private void setStartupLatency(long value) {
        data.startupLatency = Math.min(value, data.startupLatency);
        PreloadState.maxPreloadSize = data.startupLatency;
    }
    private void setPlaybackName(String value) {
        data.playbackName = value;
        PreloadState.lastVideoUrl = data.playbackName;
    }
    private void setPlaybackType(String value) {
        data.playbackType = value;
        PreloadState.lastAudioUrl = data.playbackType;
    }
    /**
     * Overwrites with the latest reported value rather than summing, as do the pause, buffering,
     * session and latency setters below.
     */
    private void setWatchTime(long value) {
        data.watchTime = value;
        PreloadState.videoBytesCached = data.watchTime;
    }
    private void setPauseTime(long value) {
        data.pauseTime = value;
        PreloadState.audioBytesCached = data.pauseTime;
    }
    private void setBufferingTime(long value) {
        data.bufferingTime = value;
        PreloadState.videoDurationMs = data.bufferingTime;
    }

    private void setSessionTime(long value) {
        data.sessionTime = value;
        PreloadState.audioDurationMs = data.sessionTime;
    }
    /**
     * Sums successive reports: 1000 then 2500 give cacheRead 3500.
     */
    private void addCacheRead (long value) {
        data.cacheRead += value;
        PreloadState.lastPositionMs = data.cacheRead;
    }
    private void setNetworkRead(long value) {
        data.networkRead = value;
        PreloadState.bufferedBytes = data.networkRead;
    }
    private void setSeekLatency(long value) {
        data.seekLatency = value;
        PreloadState.videoStartOffset = data.seekLatency;
    }
    /**
     * flushReport replaces this with bufferingTime minus seekLatency, so only the PreloadState
     * mirror keeps the reported value.
     */
    private void setPlayLatency(long value) {
        data.playLatency = value;
        PreloadState.audioStartOffset = data.playLatency;
    }
    private void setSourceLatency(long value) {
        data.sourceLatency = value;
        PreloadState.estimatedBytes = data.sourceLatency;
    }

    /**
     * Keeps the largest speed reported; the Long is unboxed, so a null payload throws before
     * anything is stored.
     */
    private void setMaxTcpSpeed(Long value) {
        data.maxTcpSpeed = Math.max(data.maxTcpSpeed, value);
        PreloadState.startTimeMs = data.maxTcpSpeed;
    }

    /**
     * Keeps the largest duration seen: 0, then 60000, then 59000 leaves 60000, which flushReport
     * uses for both percentages.
     */
    private void setDuration(long duration) {
        data.duration = Math.max(data.duration, duration);
        PreloadState.sessionStartTime = data.duration;
    }

    /**
     * Stores a new array parsed from the sender's JSON text, so later edits to the sender's array
     * do not reach the session; a null array throws NullPointerException, which handleMessage
     * swallows.
     */
    private void setWatchHistory(JSONArray history) {
        try {
            data.watchHistory = new JSONArray(history.toString());
            PreloadState.pendingEvents = data.watchHistory;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setProduct(String val) {
        data.product = val;
        PreloadState.sessionId = data.product;
    }

    private void setPlaybackRedirector(String val) {
        data.playbackRedirector = val;
        PreloadState.userAgent = data.playbackRedirector;
    }

    private void setPlaybackSrc(String value) {
        data.playbackSrc = value;
        PreloadState.platform = data.playbackSrc;
    }

    private void setZdnServer(String value) {
        data.zdnServer = value;
        PreloadState.currentUrl = data.zdnServer;
    }

    private void setLevel(String value) {
        data.level = value;
        PreloadState.currentTitle = data.level;
    }

    private void setBufferSize(int value) {
        data.bufferSize = value;
        PreloadState.networkType = data.bufferSize;
    }

    /**
     * Stores 0 when NetworkUtil.isOffline() returns true and 1 otherwise, sampled when this
     * message is handled rather than when it was sent.
     */
    private void updateOnlineStatus() {
        data.isOnline = NetworkUtil.isOffline()? 0 : 1;
        PreloadState.currentErrorCount = data.isOnline;
    }

    /**
     * Like deviceId, errorString, sdkInfo, errorCode and dateTime, userId is kept only in the
     * session and not mirrored into PreloadState.
     */
    private void setUserId(String value) {
        data.userId = value;
    }

    private void setErrorCode(int value) {
        data.errorCode = value;
    }

    /**
     * Adds one per message whatever its args; the total goes out as repeatTime in the upload url.
     */
    private void incrementRepeatCount() {
        data.repeatCount = data.repeatCount + 1;
        PreloadState.retryCount = data.repeatCount;
    }

    /**
     * Wall-clock time at handling, in epoch milliseconds, sent as dateTime in the report.
     */
    private void stampDateTime() {
        data.dateTime = System.currentTimeMillis();
    }

    /**
     * Drops the session under the lock handleMessage uses to create one, then clears the paused
     * flag, so the tracker is unpaused after every flush whether or not anything was sent.
     */
    private void reset() {
        synchronized (this) {
            data = null;
        }

        resume();
    }

    /**
     * A session without playbackSrc is thrown away unsent; otherwise the report is built from
     * three JSON objects, counters, timers and extra, and posted gzipped. The finally block resets
     * the session on every path, including the early return and any exception.
     */
    private void flushReport() {
        if(data == null || TextUtils.isEmpty(data.playbackSrc)) {
            reset();
            return;
        }

        JSONObject report = new JSONObject();
        try {
            JSONObject counters = new JSONObject();
            counters.put("play", data.playCount);
            counters.put("pause", data.pauseCount);
            counters.put("error", data.errorCount);
            counters.put("buffering", data.bufferingCount);
            counters.put("changeLevel", data.changeLevelCount);
            counters.put("seek", data.seekCount);
            counters.put("fullscreen",  data.fullscreenCount);
            report.put("counters", counters);

            // Integer.MAX_VALUE means no startup latency was reported, so 0 is sent; the same
            // value fills both startup and startLatency.
            long startupLatency = (data.startupLatency == Integer.MAX_VALUE) ? 0 : data.startupLatency;
            JSONObject timers = new JSONObject();
            timers.put("startup", startupLatency);
            timers.put("watch", data.watchTime);
            timers.put("pause", data.pauseTime);
            timers.put("buffering", data.bufferingTime);
            timers.put("session", data.sessionTime);

            timers.put("startLatency", startupLatency);
            timers.put("seekLatency", data.seekLatency);
            // Recomputed here, replacing any value set through setPlayLatency: bufferingTime 1500
            // and seekLatency 400 give 1100, while 300 and 400 clamp to 0.
            data.playLatency = Math.max(data.bufferingTime - data.seekLatency, 0);
            timers.put("playLatency", data.playLatency);
            timers.put("getSourceLatency", data.sourceLatency);
            report.put("timers", timers);

            JSONObject extra = new JSONObject();
            extra.put("sdkInfo", data.sdkInfo);
            extra.put("playbackName", data.playbackName);
            // A null or empty playbackType is reported as aod.
            extra.put("playbackType", TextUtils.isEmpty(data.playbackType) ? "aod" :  data.playbackType);


            // round 2 so số phẩy
            double watchedPct = Math.round(((data.duration != 0 ? data.watchTime * 100.0d / data.duration : 0)) * 100) / 100d;
            // watchTime as a percent of duration, rounded to two decimals, 0 when duration is 0;
            // results within 0.5 of 100 snap to 100. Example: 59800 over 60000 is 99.666, rounded
            // to 99.67 and reported as 100; 59700 gives 99.5, whose gap of 0.5 is not below the
            // margin, so it stays 99.5.
            extra.put("watchedPercentage", Math.abs(watchedPct - 100d) < 0.5d ? 100d : watchedPct);

            // Same rounding for buffering without the snap: bufferingTime 3000 over duration 60000
            // gives 5.0.
            double bufferedPct = Math.round(((data.duration != 0 ? data.bufferingTime * 100.0d / data.duration : 0)) * 100) / 100d;
            extra.put("bufferingPercentage", bufferedPct);
            extra.put("duration", data.duration);
            extra.put("watchHistory", data.watchHistory);
            extra.put("buffersize", data.bufferSize);
            // Taken from the device's Android release string, not from any tracked value.
            extra.put("platform", "android_" + Build.VERSION.RELEASE);
            extra.put("playbackRedirector", data.playbackRedirector == null? "" : data.playbackRedirector);
            extra.put("playbackSrc", data.playbackSrc == null ? "" : data.playbackSrc);
            extra.put("zdnServer", data.zdnServer == null ? "" : data.zdnServer);


            // level is sent only when playbackType is non-null and not exactly aod, otherwise an
            // empty string goes out; the check reads the stored field, so an empty playbackType
            // still sends level.
            extra.put("level", data.playbackType != null &&
                    !data.playbackType.equals("aod")?
                    data.level : "");

            // The product passes through ZPlayerUtils.nonEmptyOrDefault and is then URL-encoded as
            // UTF-8 before it goes into the JSON.
            extra.put("product", URLEncoder.encode(ZPlayerUtils.nonEmptyOrDefault(data.product), "utf-8"));
            extra.put("conn", NetworkUtil.getConnectionType(contextRef.get()));

            extra.put("isOnline", data.isOnline);
            extra.put("userId", data.userId);
            extra.put("cacheRead", data.cacheRead);
            extra.put("networkRead", data.networkRead);
            extra.put("maxTcpSpeed", data.maxTcpSpeed);
            extra.put("errorCode", data.errorCode);
            extra.put("dateTime", data.dateTime);
            if(!TextUtils.isEmpty(data.errorString))
                extra.put("errorString", data.errorString);

            extra.put("deviceId", data.deviceId);

            report.put("extra", extra);

            // If the Context has been collected this return skips the upload, and the finally
            // block still resets, so the session's data is lost.
            if(contextRef == null || contextRef.get() == null)
                return;

            // fromUrl is the URL-encoded playbackSrc, and playTimeInSecond is watchTime / 1000 by
            // integer division, so 65432 ms becomes 65.
            String url = "http://metrics.example/track?userAgent=Android"
                    + "&fromUrl=" + URLEncoder.encode(data.playbackSrc, "utf-8")
                    + "&repeatTime=" + data.repeatCount
                    + "&playTimeInSecond=" + data.watchTime / 1000
                    + "&duration=" + data.duration;
            String json = report.toString();
            i.a(getClass().getSimpleName(), new Object[]{"Url: " + url});
            i.a(getClass().getSimpleName(), new Object[]{"Json: " + report.toString(4)});

            // The listener receives the uncompressed JSON text before it is compressed and posted.
            if(listener != null)
                listener.onPayload(json);

            // Returns once the request is queued; the upload completes later on OkHttp's threads,
            // after reset has cleared the session, so it relies only on the url and json strings
            // built above.
            sendGzip(url, json);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            reset();
        }
    }

    /**
     * Compresses the UTF-8 JSON with GZIP in memory and posts it asynchronously, marking the body
     * with Content-Encoding gzip while keeping a JSON media type; any exception while building or
     * queuing the request is printed and dropped.
     */
    private void sendGzip(String requestUrl, String jsonBody) {
        ByteArrayOutputStream gzipOutput = new ByteArrayOutputStream();
        try {
            byte[] input = jsonBody.getBytes("UTF-8");

            OutputStream outputStream = new GZIPOutputStream(gzipOutput);
            outputStream.write(input);
            // Closing the GZIP stream writes its trailer, so toByteArray must come after this or
            // the body would be an incomplete gzip stream.
            outputStream.close();

            RequestBody body =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzipOutput.toByteArray());

            Request request = new Request.Builder()
                    .url(requestUrl)
                    .post(body)
                    .header("Content-Encoding", "gzip")
                    .build();


            // Both callbacks run on OkHttp's threads and only pass a message to i.a; nothing
            // retries a failed upload.
            client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        i.a(" gzipRequest onFailure", new Object[]{"Submit: " + e.getMessage()});
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        i.a(" gzipRequest onResponse", new Object[]{"Submit: " + response.body().string()});
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives each report's JSON text from flushReport just before it is uploaded.
     */
    public interface TrackingListener {
        void onPayload(String payload);
    }

    private TrackingListener listener;
}
