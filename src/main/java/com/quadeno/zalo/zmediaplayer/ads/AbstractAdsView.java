/*
 * Plays a run of video ads from an ad source inside a layout whose TextureView surface a
 * MediaPlayer renders into, and fires tracking URLs as each ad plays. Control runs setAdSource,
 * then showCurrentAd, then startPlayback (prepareAsync), then onPrepared into beginPlayback, which
 * starts the quartile, hide-buttons and countdown timers; completion or a close fires tracking,
 * and closeAd moves adIndex on to the next ad or posts onAllAdsFinished. Controls are looked up by
 * resource name, so any of them may be absent and each use is null-checked. The released flag and
 * mediaPlayer are checked before player calls, because timer threads and view callbacks can run
 * after release.
 */
package com.quadeno.zalo.zmediaplayer.ads;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadeno.zalo.zmediaplayer.ads.model.AdUnit;
import com.quadeno.zalo.zmediaplayer.ads.model.ProgressEvent;
import com.quadeno.zalo.zmediaplayer.ads.model.TrackingEvent;
import com.quadeno.zalo.zmediaplayer.ads.util.AdLog;
import com.quadeno.zalo.zmediaplayer.ads.util.UrlRequester;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base class for the ad video view.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public abstract class AbstractAdsView extends RelativeLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, AdsVideoController, TextureView.SurfaceTextureListener {

    private final int defaultTimeout = 20;
    private TextureView textureView;
    /**
     * Progress tracking events of the current ad. parseProgressEvents fills in their
     * offsetSeconds, and the quartile task removes each entry from this list once its URLs are
     * fired, so an entry fires at most once.
     */
    ArrayList<ProgressEvent> progressEvents;
    View dismissButton;
    TextView timeLeft;
    TextView countDown;
    RelativeLayout rightPanel;
    private RelativeLayout overlayLayout;
    private ImageButton pauseButton;
    private ImageButton playButton;
    private ProgressBar progressBar;
    private int videoWidth;
    private int videoHeight;
    /**
     * Maps each tracking event type to the URLs of the current ad. It is replaced in showCurrentAd
     * and read by fireTrackingEvent; types with no entry fire nothing.
     */
    private HashMap<TrackingEvent, List<String>> trackingUrls;
    private int viewWidth;
    private int viewHeight;
    private Handler handler;
    private RelativeLayout topPanel;
    private AdUnit currentAd;
    /**
     * Buffering time in milliseconds the elapsed timer allows before giving up on an ad. At
     * Long.MAX_VALUE the check in startElapsedTimer cannot pass, so the timeout only takes effect
     * after setTimeOutBuffer.
     */
    private long timeOutBuffer = Long.MAX_VALUE;
    private RelativeLayout bottomPanel;
    /**
     * True while the user has paused. beginPlayback pauses again right after start when it is set,
     * and onPlayPauseClicked uses it to tell a resume from a restart at the end.
     */
    private boolean paused = false;
    /**
     * When true, closeAd skips the close event, and onCompletion skips the complete event and the
     * move to the next ad.
     */
    private boolean suppressTracking = false;
    private boolean impressionSent = false;
    /**
     * Set in onCompletion so completion handling runs once per ad. While it is set, pause and
     * resume tracking are not fired and startQuartileTimer returns at once; showCurrentAd clears
     * it for each later ad.
     */
    private boolean replayed = false;

    /**
     * Each timer and task is held here so that the cancel methods can stop it later.
     */
    private WeakReference<Timer> hideButtonsTimer;
    private WeakReference<Timer> quartileTimer;
    /**
     * Strong reference to the quartile timer, beside the weak one used by the cancel methods.
     */
    private Timer quartileTimerHolder;
    private WeakReference<Timer> pendingTimer;
    private WeakReference<Timer> countdownTimer;
    private WeakReference<Timer> elapsedTimer;

    private WeakReference<TimerTask> quartileTask;
    private WeakReference<TimerTask> pendingTask;
    private WeakReference<TimerTask> countdownTask;
    private WeakReference<TimerTask> hideButtonsTask;
    private WeakReference<TimerTask> elapsedTask;
    /**
     * When true, handleClickThrough closes the ad view after a click-through that did not stop
     * early.
     */
    private boolean closeAdsWhenClick = true;
    /**
     * When true, a click-through also starts an ACTION_VIEW activity for the click URL.
     */
    private boolean clickThroughOpenBrowser = false;
    /**
     * Stored and returned by the accessors below; nothing else in this class reads it.
     */
    private AdBreakPosition videoAdsMode = AdBreakPosition.PRE_ROLL;
    private int offsetMidRoll = 3;
    /**
     * Set when the texture surface goes away. While it is true, beginPlayback does not start the
     * player, and onSurfaceTextureAvailable takes its reattach-and-resume path.
     */
    public boolean surfaceDestroyed = false;
    private RelativeLayout adView;
    /**
     * Chooses the sizing in onMeasure: 1 fits the video inside the view, 3 (the default) fills the
     * width, 4 fills the height; any other value uses plain RelativeLayout measuring.
     */
    public int scaleMode = 3;
    int pendingCount = 0;

    private LinkedList<Integer> seekQueue = null;
    /**
     * Next quartile to report, from 0 (start) to 3 (third quartile). It reaches 4 after the third
     * quartile fires, and startHideButtons returns early at that value.
     */
    private int quartileIndex = 0;
    /**
     * Seconds of playback before skipping is allowed; values below 1 mean no skip. beginPlayback
     * sets it from the ad's skip offset (-999 when the ad has none) unless setTimeSkipVideoAds has
     * overridden it.
     */
    private int skipTime = -1;
    private boolean mute = false;
    /**
     * When true, updateSoundState sets full volume and shows the sound-off label; when false it
     * sets volume 0 and shows the sound-on label. It starts as !mute and the top panel toggles it.
     */
    boolean soundOff = true;
    private boolean timeSkipOverridden = false;
    /**
     * Position in milliseconds: beginPlayback seeks to it when it is positive, and
     * handleClickThrough compares it with the current position before resuming.
     */
    private int resumePosition;
    /**
     * Set by every startCountdown call, including ones that return early, and returned by
     * isAdPlaying; no code in this class sets it back to false.
     */
    public boolean countdownStarted = false;
    /**
     * Index into the ad source's units of the ad now showing; closeAd and advanceAfterTimeout
     * increment it.
     */
    int adIndex = 0;
    boolean showPlayPauseButton = true;
    TextView soundButton;
    Surface surface;
    com.quadeno.zalo.zmediaplayer.ads.source.AdSource adSource;

    /**
     * Buffering time counted by the elapsed timer, 1000 ms per tick.
     */
    private long elapsedMillis = 0;
    private boolean adClosed = false;
    private MediaPlayer mediaPlayer;
    /**
     * True after releasePlayer until createMediaPlayer runs again; checked beside the null test
     * before each player call.
     */
    private boolean released = false;

    /**
     * initViews runs inside this constructor, before subclass field initializers have run, so
     * getAdView, the sound label getters and onSoundOff must not depend on subclass fields.
     */
    public AbstractAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Resolves a view id by name in the app's package. getIdentifier returns 0 when no such id
     * exists, which is why every lookup below first tests for a value above 0.
     */
    private int getViewId(String id) {
        return getResources().getIdentifier(id, "id", this.getContext().getPackageName());
    }

    /**
     * Initialize the views associated with the ad video view.
     */
    private void initViews() {
        // The subclass layout is the root; each control below is optional and stays null when its
        // id is not defined.
        adView = getAdView();
        if (getViewId("overLay") > 0) {
            overlayLayout = (RelativeLayout) adView.findViewById(getViewId("overLay"));
        }
        if (getViewId("textureView") > 0) {
            textureView = (TextureView) adView.findViewById(getViewId("textureView"));
        }
        // With no texture view in the layout, a full-size centered one is created. It is added
        // last, so the overlay controls are raised again, or the video would be drawn over them.
        if (textureView == null) {
            textureView = new TextureView(getContext());
            LayoutParams textureLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            textureLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            textureView.setLayoutParams(textureLp);
            adView.addView(textureView);
            bringControlsToFront();
        }

        // Surface callbacks from here create the Surface and attach it to the player, so they
        // drive both first playback and resuming after the surface is lost.
        textureView.setSurfaceTextureListener(this);
        if (getViewId("playBtn") > 0) {
            playButton = (ImageButton) adView.findViewById(getViewId("playBtn"));
        }
        if (getViewId("pauseBtn") > 0) {
            pauseButton = (ImageButton) adView.findViewById(getViewId("pauseBtn"));
        }

        if (getViewId("bottomPanel") > 0) {
            bottomPanel = (RelativeLayout) adView.findViewById(getViewId("bottomPanel"));
        }
        if (getViewId("rightPanel") > 0) {
            rightPanel = (RelativeLayout) adView.findViewById(getViewId("rightPanel"));
        }


        if (getViewId("countDown") > 0) {
            countDown = (TextView) adView.findViewById(getViewId("countDown"));
        }
        if (getViewId("dismissAds") > 0) {
            dismissButton = (View) adView.findViewById(getViewId("dismissAds"));
        }
        if (getViewId("timeLeft") > 0) {
            timeLeft = (TextView) adView.findViewById(getViewId("timeLeft"));
        }
        if (getViewId("topPanel") > 0) {
            topPanel = (RelativeLayout) adView.findViewById(getViewId("topPanel"));
        }

        if (getViewId("soundBtn") > 0) {
            soundButton = (TextView) adView.findViewById(getViewId("soundBtn"));
        }
        if (getViewId("progressBar") > 0) {
            progressBar = (ProgressBar) adView.findViewById(getViewId("progressBar"));
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // Only the ad's skip offset or setTimeSkipVideoAds can raise skipTime, and neither has run
        // yet, so the countdown and the right panel start hidden.
        if (skipTime < 1) {
            if (countDown != null) {
                countDown.setVisibility(View.GONE);
            }
            if (rightPanel != null) {
                rightPanel.setVisibility(View.GONE);
            }
        }

        showPauseButton();

        if (dismissButton != null) {
            dismissButton.setVisibility(View.GONE);
        }
        // mute is still false here, so soundOff is true. With no player yet, the volume call does
        // nothing and only the label and onSoundOff take effect.
        soundOff = !mute;
        updateSoundState();
    }

    /**
     * Called on each countdown tick once the skip time is reached, so it may run many times for
     * one ad.
     */
    public abstract void showSkipButton(View dismissButton, TextView countDown);

    public abstract String getStringSoundOn();

    public abstract String getStringSoundOff();

    public abstract RelativeLayout getAdView();

    /**
     * Applies soundOff to the label, the player volume and the subclass hook. It only sets volume
     * on an existing player, so beginPlayback calls it again once the player is ready.
     */
    private void updateSoundState() {
        if (soundOff) {
            if (soundButton != null) {
                soundButton.setText(getStringSoundOff());
            }
            unmuteAudio();
            onSoundOff();

        } else {
            if (soundButton != null) {
                soundButton.setText(getStringSoundOn());
            }
            muteAudio();
            onSoundOn();
        }
    }

    public abstract void onSoundOn();

    public abstract void onSoundOff();

    /**
     * Called each second on the handler thread while the skip time is still ahead; remaining is in
     * whole seconds and always above 0.
     */
    public abstract void updateCountdown(View dismissButton, TextView countDown,
                                         int remaining);

    /**
     * Called each second with the time left and the total duration, both in whole seconds
     * truncated from milliseconds.
     */
    public abstract void updateTimeLeft(TextView timeLeft, int remainingSecond, int totalSecond);

    /**
     * Starts async preparation of the current ad's media; onPrepared continues the flow. For later
     * ads closeAd has already released the player, so a new one is created here. Any exception
     * ends the attempt with no callback and the progress bar still shown.
     */
    private void startPlayback() {
        if (currentAd != null) {
            try {
                if (mediaPlayer == null) {
                    createMediaPlayer();
                }
                showProgress();

                // The surface may not exist yet; onSurfaceTextureAvailable attaches it to the
                // player when it arrives.
                if (surface != null) {
                    mediaPlayer.setSurface(surface);
                }
                String url = currentAd.getMediaUrl();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Wires the controls once, for the first ad: the top panel toggles sound, the dismiss button
     * and the right panel close the ad, both play and pause toggle playback, and a tap on the
     * video is a click-through.
     */
    private void setupClickListeners() {
        if (topPanel != null) {
            topPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    soundOff = !soundOff;
                    updateSoundState();
                }
            });
        }

        if (dismissButton != null) {
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
        }
        if (rightPanel != null) {
            rightPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
        }
        if (playButton != null) {
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayPauseClicked();
                }
            });
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayPauseClicked();
                }
            });
        }

        if (textureView != null) {
            textureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVideoClicked();
                }
            });
        }
    }

    /** Hands the view the ads it plays in turn (with who hears of their clicks and end), and shows the first. */
    public void setAdSource(com.quadeno.zalo.zmediaplayer.ads.source.AdSource adSource) {
        this.adSource = adSource;
        showCurrentAd();
    }

    /**
     * Does nothing when there is no source or adIndex is past the end. A null unit ends the whole
     * run through notifyAdsFinished.
     */
    public void showCurrentAd() {
        if (adSource != null && adSource.getAdUnits() != null && adIndex < adSource.getAdUnits().size()) {

            currentAd = (AdUnit) adSource.getAdUnits().get(adIndex);
            if (currentAd == null) {
                notifyAdsFinished();//nothing to display here
                return;
            }
            // Handler and view size are set only for the first ad; tracking URLs and progress
            // events are taken from each ad. notifyAdsFinished posts nothing until this has run.
            if (adIndex == 0) {
                //initialize only one time

                handler = new Handler();

                // Taken before the view is laid out, these may be 0; onSizeChanged later replaces
                // them through resizeOverlay.
                viewWidth = adView.getWidth();
                viewHeight = adView.getHeight();

                trackingUrls = currentAd.getTrackingUrls();
                progressEvents = currentAd.getProgressEvents();

                parseProgressEvents();

                if (mediaPlayer == null) {
                    createMediaPlayer();
                }
                setupClickListeners();
                startPlayback();

            } else {
                // Resets the per-ad flags so the next ad fires its own impression and can finish
                // through onCompletion.
                replayed = false;
                impressionSent = false;
                trackingUrls = currentAd.getTrackingUrls();
                progressEvents = currentAd.getProgressEvents();
                parseProgressEvents();
                startPlayback();
            }
        }
    }

    /**
     * Turns each offset into a number in offsetSeconds: "00:00:10" gives 10.0 seconds, and "25%"
     * gives 25.0, which the quartile task reads as a percentage. Offsets with neither ':' nor '%'
     * are left unchanged and never fire.
     */
    private void parseProgressEvents() {
        //convert time str to double
        //duration hh:mm:ss
        if (progressEvents != null && progressEvents.size() > 0) {
            for (ProgressEvent event : progressEvents) {
                if (event.offset.contains(":")) {
                    //time
                    event.offsetSeconds = parseTimecode(event.offset);


                } else if (event.offset.contains("%")) {
                    event.offsetSeconds = parsePercentage(event.offset);
                }
            }
        }
    }


    /**
     * Strips the percent sign only: "50%" gives 50.0.
     */
    private double parsePercentage(String str) {

        return Double.parseDouble(str.replace("%", ""));

    }

    /**
     * Needs exactly hours, minutes and seconds: "01:02:03.5" gives 3600 + 120 + 3.5 = 3723.5.
     * Fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    private double parseTimecode(String str) {
        String[] parts = str.split(":");
        return Double.parseDouble(parts[0]) * 60 * 60
                + Double.parseDouble(parts[1]) * 60 + Double.parseDouble(parts[2]);


    }

    /**
     * Whole-number variant: "00:01:05" gives 65, and "00:00:05.5" is truncated to 5.
     */
    private int parseTimecodeSeconds(String str) {
        String[] parts = str.split(":");
        return Integer.parseInt(parts[0]) * 60 * 60
                + Integer.parseInt(parts[1]) * 60 + (int) Double.parseDouble(parts[2]);


    }

    /**
     * Turns a skip offset into whole seconds. A percentage is taken of the ad's declared duration,
     * or of the player's duration once known: with 30000 ms and "25%", 30 * 25 / 100 = 7 after
     * integer division. Returns -1 when there is no declared duration or the number is bad, and -1
     * counts as no skip.
     */
    private int resolveOffset(String offset) {

        if (offset.contains("%") && currentAd != null) {
            String duration = currentAd.getDuration();
            if (duration != null && duration.length() > 0) {
                int seconds = parseTimecodeSeconds(duration);
                try {
                    int total = seconds;
                    //when we get the actual duration, calculate from that 
                    if (!released && mediaPlayer != null && mediaPlayer.getDuration() > 0) {
                        total = mediaPlayer.getDuration() / 1000; //convert ms to seconds
                    }
                    seconds = total * Integer.parseInt(offset.replace("%", ""))
                            / 100;

                    return seconds;
                } catch (Exception ex) {
                    return -1;
                }
            } else {
                return -1;
            }
        } else {
            return parseTimecodeSeconds(offset);
        }
    }

    /**
     * Ignores taps until a player exists; any exception from the click-through is dropped.
     */
    private void onVideoClicked() {
        try {
            if (mediaPlayer == null) {
                return;
            }
            handleClickThrough();
        } catch (Exception ex) {
        }
    }

    /**
     * Order: tell the listener, fire click tracking, optionally open the URL, then optionally
     * close the ad view.
     */
    private void handleClickThrough() {
        if (currentAd == null || currentAd.getClickThrough() == null || currentAd.getClickThrough().getUrl() == null) {
            return;
        }

        final String url = currentAd.getClickThrough().getUrl();
        if (adSource != null && adSource.listener != null) {
            adSource.listener.onClickThrough(url);
        }
        if (currentAd != null && currentAd.getClickThrough() != null) {
            fireUrls(currentAd.getClickThrough().getClickTrackingUrls());
        }

        Log.i("debuglog", "clickThroughOpenBrowser: " + clickThroughOpenBrowser);

        if (clickThroughOpenBrowser) {
            try {
                Uri uri = Uri.parse(url);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // resolveActivity returns null when no installed activity handles the URL; in that
                // case playback resumes and the method returns without closing the ad, even when
                // closeAdsWhenClick is set.
                ResolveInfo resolveInfo = getContext().getPackageManager().resolveActivity(intent, PackageManager.GET_INTENT_FILTERS);

                if (resolveInfo == null) {
                    AdLog.error("debuglog", "Clickthrough error occured, uri unresolvable");
                    //resume
                    if (mediaPlayer != null && !released && (resumePosition >= mediaPlayer.getCurrentPosition() * 0.99)) {
                        mediaPlayer.start();
                    }

                    setBottomPanelVisible(true);
                    return;
                }

                getContext().startActivity(intent);


            } catch (NullPointerException e) {
                AdLog.log("debuglog", e.getMessage(), e);
            }
        }

        if (closeAdsWhenClick) {
            closeAdView();
        }
    }

    /**
     * Playing pauses. A user-paused ad resumes and fires resume unless it was replayed. Any other
     * stopped state, such as the end of the video, restarts the quartile count from zero.
     */
    private void onPlayPauseClicked() {
        try {
            if (mediaPlayer == null) {
                AdLog.error("debuglog", "mMediaPlayer is null when playPauseButton was clicked");
                return;
            }

            final boolean isPlaying;
            if (!released) {
                isPlaying = mediaPlayer.isPlaying();
            } else {
                isPlaying = false;
            }
            AdLog.debug("debuglog", "isPlaying:" + isPlaying);
            if (isPlaying) {
                pausePlayback();
            } else {
                if (paused) {
                    resumePlayback();
                    if (!replayed) {
                        fireTrackingEvent(TrackingEvent.resume);
                    }
                } else {//user clicked play from ending of video?
                    resumePlayback();
                    quartileIndex = 0;
                    startQuartileTimer();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * cancel stops further runs and purge drops cancelled tasks. The reference is then cleared, so
     * a second call does nothing.
     */
    private void cancelQuartileTimer() {

        if (quartileTimer != null && quartileTimer.get() != null) {
            quartileTimer.get().cancel();
            quartileTimer.get().purge();
            quartileTimer = null;
        }

    }

    /**
     * Polls every 250 ms starting now. Each tick computes the percent played and fires at most one
     * quartile, so a jump past several quartiles reports them on following ticks. Example:
     * duration 20000 ms, position 5100 ms gives 25%, which fires firstQuartile when quartileIndex
     * is 1.
     */
    private void startQuartileTimer() {
        AdLog.debug("debuglog", "entered startQuartileTimer");
        int duration;
        cancelQuartileTimer();

        if (replayed) {
            //end here
            AdLog.debug("debuglog", "ending quartileTimer becuase the video has been replayed");
            return;
        }
        try {
            if (mediaPlayer != null && !released) {
                // The duration is read once and used for the whole run. If it is 0, the division
                // throws, the catch below cancels the task, and no tracking fires.
                duration = mediaPlayer.getDuration();
                quartileTimerHolder = new Timer();
                quartileTimer = new WeakReference<>(quartileTimerHolder);
                quartileTask = new WeakReference<>(new TimerTask() {
                    public void run() {

                        final int currentPosition;
                        final int percentage;
                        try {

                            if (mediaPlayer == null || released) {
                                cancel();
                                return;
                            }
                            currentPosition = mediaPlayer.getCurrentPosition();
                            // A position of 0 skips the tick, so start is not fired before any
                            // frame has played.
                            if (currentPosition == 0) {
                                return; //nothing played yet
                            }
                            percentage = (currentPosition * 100) / duration;
                        } catch (Exception ex) {
                            AdLog.warn("debuglog", "mediaPlayer.getCurrentPosition exception: " + ex.getMessage());
                            cancel();
                            return;
                        }
                        // Thresholds are quartileIndex times 25: 0, 25, 50 and 75 percent.
                        if (percentage >= quartileIndex * 25) {

                            if (quartileIndex == 0) {
                                AdLog.info("debuglog", "Video at start: (" + percentage + "%)");
                                fireTrackingEvent(TrackingEvent.start);
                            } else if (quartileIndex == 1) {
                                AdLog.info("debuglog", "Video at first quartile: (" + percentage + "%)");
                                fireTrackingEvent(TrackingEvent.firstQuartile);
                            } else if (quartileIndex == 2) {
                                AdLog.info("debuglog", "Video at midpoint: (" + percentage + "%)");
                                fireTrackingEvent(TrackingEvent.midpoint);
                            } else if (quartileIndex == 3) {
                                AdLog.info("debuglog", "Video at third quartile: (" + percentage + "%)");
                                fireTrackingEvent(TrackingEvent.thirdQuartile);
                                // The third quartile is the last one reported here; complete comes
                                // from onCompletion.
                                cancelQuartileTimer();
                            }

                            quartileIndex++;
                        }

                        if (mediaPlayer != null && !released) {
                            try {
                                // An explicit iterator is used so that fired entries can be
                                // removed during the loop.
                                for(Iterator<ProgressEvent> itr = progressEvents.iterator(); itr.hasNext();){
                                    ProgressEvent event = itr.next();
                                    // Stays 0 while the player is not playing, so time-based
                                    // events cannot fire during a pause.
                                    int cPosition = 0;
                                    try {
                                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                            cPosition = mediaPlayer.getCurrentPosition();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {

                                        // Time offsets fire once the position passes offsetSeconds
                                        // in milliseconds: "00:00:10" fires when the position
                                        // exceeds 10000 ms.
                                        if (event.offset.contains(":") && (cPosition - (event.offsetSeconds * 1000)) > 0) {
                                            Log.i("debuglog", "tracking event for progress: " + event.offset);
                                            for (String urll : event.urls) {
                                                Log.i("debuglog", "tracking event for progress url: " + urll);
                                            }
                                            final List<String> urls = event.urls;

                                            fireUrls(urls);
                                            itr.remove();
                                        }
                                    } catch (Exception ex) {
                                        Log.i("debuglog", "Exception: " + ex.getMessage());
                                        ex.printStackTrace();
                                    }

                                    // Percentage offsets compare the whole percent played with the
                                    // stored number: "50%" fires once percentage reaches 50.
                                    if (event.offset.contains("%") && (percentage - event.offsetSeconds) >= 0) {
                                        Log.i("debuglog", "tracking event for progress: " + event.offset);
                                        final List<String> urls = event.urls;

                                        fireUrls(urls);
                                        itr.remove();
                                    }
                                }
                            } catch (Exception ex) {
                                Log.i("debuglog", "Exception: " + ex.getMessage());
                                ex.printStackTrace();
                            }
                        }
                    }
                });
                if (quartileTimer != null && quartileTimer.get() != null
                        && quartileTask != null && quartileTask.get() != null) {

                    quartileTimer.get().scheduleAtFixedRate(quartileTask.get(), 0, 250);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records the new view size, which resizeVideo uses, and stretches the overlay to cover it.
     */
    private void resizeOverlay(int allocatedWidth, int allocatedHeight) {

        viewWidth = allocatedWidth;
        viewHeight = allocatedHeight;

        if (overlayLayout != null) {
            overlayLayout.getLayoutParams().width = viewWidth;
            overlayLayout.getLayoutParams().height = viewHeight;
        }
    }

    /**
     * Detaches the listeners before release so the released player calls back no more into this
     * view. Nulling the player and setting released makes later guarded calls skip it.
     */
    private void releasePlayer() {
        try {
            if (mediaPlayer != null && !released) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.setOnVideoSizeChangedListener(null);
                mediaPlayer.release();
                mediaPlayer = null;
                released = true;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Releases the player and stops the quartile, pending, hide-buttons and countdown timers; the
     * elapsed timer is left to cancelAllTimers.
     */
    private void resetPlayback() {
        releasePlayer();
        cancelQuartileTimer();
        cancelPendingTimer();
        cancelHideButtonsTimer();
        cancelCountdownTimer();
    }

    /**
     * Fires close unless tracking is suppressed, then moves to the next ad, or reports the end
     * when the source is missing or exhausted.
     */
    public void closeAd() {
        resetPlayback();
        if (!suppressTracking) {
            fireTrackingEvent(TrackingEvent.close);
        }
        //check for null ads array

        adIndex++;
        if (adSource == null || adSource.getAdUnits() == null || adIndex >= adSource.getAdUnits().size()) {
            notifyAdsFinished();
        } else {
            showCurrentAd();
        }

        cancelAllTimers();
    }

    /**
     * Clears released before anything else so the guards allow calls on the new player. This view
     * listens for every player event it handles.
     */
    private void createMediaPlayer() {
        try {
            released = false;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnInfoListener(this);
        } catch (Exception e) {
        }
    }

    /**
     * Returning false makes MediaPlayer call onCompletion after an error, so a failed ad goes
     * through the normal complete-and-advance path.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }


    /**
     * Buffering start begins the timeout count and shows the spinner; buffering end stops both.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                startElapsedTimer();
                showProgress();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                cancelElapsedTimer();
                hideProgress();
                break;
        }
        return false;
    }

    /**
     * Restores full volume and posts onAllAdsFinished to the handler made in showCurrentAd. With
     * no handler yet, nothing is posted.
     */
    private void notifyAdsFinished() {
        unmuteAudio();
        if (handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    if (adSource != null && adSource.listener != null) {
                        adSource.listener.onAllAdsFinished();
                    }
                }
            });
        }
    }

    /**
     * Sets both channels to 0; the player keeps decoding.
     */
    private void muteAudio() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0, 0);

            }
        } catch (Exception e) {
        }
    }

    private void unmuteAudio() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(1.0f, 1.0f);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Returns the subclass layout that holds the video and controls.
     */
    @Override
    public View getView() {
        return adView;
    }

    /**
     * Same cancel, purge and clear pattern as cancelQuartileTimer.
     */
    private void cancelHideButtonsTimer() {

        if (hideButtonsTimer != null && hideButtonsTimer.get() != null) {
            hideButtonsTimer.get().cancel();
            hideButtonsTimer.get().purge();
            hideButtonsTimer = null;
        }
    }


    private void cancelCountdownTimer() {

        if (countdownTimer != null && countdownTimer.get() != null) {
            countdownTimer.get().cancel();
            countdownTimer.get().purge();
            countdownTimer = null;
        }

    }


    /**
     * Until the player reports a video size, or while the ad has no video info, plain measuring is
     * used. After that this view measures itself to exactly the box the chosen mode gives, and
     * sizes the texture view to match.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        //here we need to get the actual screen height and width
        if (videoHeight == 0 || videoWidth == 0) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        if (currentAd == null || currentAd.getVideoInfo() == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        int surfaceHeight = videoHeight;
        int surfaceWidth = videoWidth;

        //get the actual width and height of view
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);

        double scaleX;
        double scaleY;

        //aspect ratio of the video
        double surfaceRatio = surfaceWidth * 1.0 / surfaceHeight;
        // These locals shadow the fields: this.videoWidth and this.videoHeight hold the source
        // size, and the locals the computed size.
        int videoWidth = 0;
        int videoHeight = 0;

        // Fit inside: view 1080x1920 with a 1280x720 video gives scaleX 0.84375 and scaleY 2.67,
        // so the smaller scale yields 1080x607.
        if (scaleMode == 1) {

            scaleX = width * 1.0 / surfaceWidth;
            scaleY = height * 1.0 / surfaceHeight;

            double scale = Math.min(scaleX, scaleY);
            videoWidth = (int) (surfaceWidth * scale);
            videoHeight = (int) (surfaceHeight * scale);

            LayoutParams lp = new LayoutParams(videoWidth, videoHeight);
            lp.addRule(CENTER_IN_PARENT);

            if (textureView != null) {
                textureView.setLayoutParams(lp);
                textureView.invalidate();
            }

            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(
                            videoWidth,
                            MeasureSpec.EXACTLY
                    ),
                    MeasureSpec.makeMeasureSpec(
                            videoHeight,
                            MeasureSpec.EXACTLY
                    )
            );
        } else if (scaleMode == 3) {
            //fill width

            videoWidth = width;
            // Fill width: width 1080 with ratio 1280/720 = 1.78 gives height 607 after truncation.
            videoHeight = (int) (videoWidth / surfaceRatio);

            LayoutParams layoutParams = new LayoutParams(videoWidth, videoHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            if (textureView != null) {

                textureView.setLayoutParams(layoutParams);
                textureView.invalidate();
            }

            Log.i("zplayeradsmeasure", "w-height origin" + this.videoHeight + " height video: " + videoHeight + " height view: " + height);
            Log.i("zplayeradsmeasure", "w-width origin" + this.videoWidth + " width video: " + videoWidth + " width view: " + width);

            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(
                            width,
                            MeasureSpec.EXACTLY
                    ),
                    MeasureSpec.makeMeasureSpec(
                            videoHeight,
                            MeasureSpec.EXACTLY
                    )
            );

        } else if (scaleMode == 4) {
            //fill with height matched => fill 100% height => width > view width

            videoHeight = height;
            // Fill height: height 1920 with ratio 1.78 gives width 3413, which is wider than the
            // view.
            videoWidth = (int) (videoHeight * surfaceRatio);


            LayoutParams lp = new LayoutParams(videoWidth, videoHeight);
            lp.addRule(CENTER_IN_PARENT);

            if (textureView != null) {
                textureView.setLayoutParams(lp);
                textureView.invalidate();
            }

            Log.i("zplayeradsmeasure", "height origin" + this.videoHeight + " height video: " + height + " height view: " + height);
            Log.i("zplayeradsmeasure", "width origin" + this.videoWidth + " width video: " + videoWidth + " width view: " + width);

            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(
                            videoWidth,
                            MeasureSpec.EXACTLY
                    ),
                    MeasureSpec.makeMeasureSpec(
                            height,
                            MeasureSpec.EXACTLY
                    )
            );
        } else {

            super.onMeasure(widthSpec, heightSpec);
        }

    }


    /**
     * Ticks every second, posting to the handler so that views are changed on the handler's
     * thread. Runs only while the player is playing; pausePlayback and the surface loss cancel it
     * and the resume paths start it again.
     */
    private void startCountdown() {
        try {
            countdownStarted = true;
            if (released || mediaPlayer == null || !(mediaPlayer.isPlaying())) {
                return;
            }
            if (timeLeft != null) {
                timeLeft.setVisibility(View.VISIBLE);
            }
            if (countDown != null) {
                countDown.setVisibility(View.VISIBLE);
            }

            cancelCountdownTimer();
            countdownTimer = new WeakReference<>(new Timer());

            countdownTask = new WeakReference<>(new TimerTask() {

                public void run() {

                    handler.post(new Runnable() {
                        public void run() {
                            int remaining;
                            try {
                                if (released || mediaPlayer == null) {
                                    cancelCountdownTimer();
                                    return;
                                }
                                if (!released && skipTime > 0 && mediaPlayer != null) {

                                    // Whole seconds until skipping: skipTime 5 at position 2300 ms
                                    // gives 5 - 2 = 3, so the countdown shows 3 and the right
                                    // panel stays disabled; from 5000 ms on, remaining is 0 and
                                    // the skip button appears.
                                    remaining = skipTime - (mediaPlayer.getCurrentPosition() / 1000);

                                    if (remaining > 0) {
                                        updateCountdown(dismissButton, countDown, remaining);

                                        if (rightPanel != null) {
                                            rightPanel.setEnabled(false);
                                        }

                                    } else {

                                        showSkipButton(dismissButton, countDown);

                                        if (rightPanel != null) {
                                            rightPanel.setEnabled(true);
                                        }
                                    }
                                    if (rightPanel != null) {
                                        rightPanel.setVisibility(View.VISIBLE);
                                    }

                                } else {

                                    // No positive skip time means no skipping, so both the
                                    // countdown and the right panel are hidden.
                                    if (countDown != null) {
                                        countDown.setVisibility(View.GONE);
                                    }
                                    if (rightPanel != null) {
                                        rightPanel.setVisibility(View.GONE);
                                    }
                                }

                                if (!released && mediaPlayer != null) {
                                    // Example: duration 30000 ms and position 12500 ms give 17
                                    // seconds left of 30.
                                    remaining = (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000;
                                    updateTimeLeft(timeLeft, remaining, (mediaPlayer.getDuration() / 1000));

                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            });

            if (countdownTimer != null && countdownTimer.get() != null
                    && countdownTask != null && countdownTask.get() != null) {
                countdownTimer.get().scheduleAtFixedRate(countdownTask.get(), 0, 1000);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Does nothing once all four quartiles have fired. While playing it shows the bottom panel and
     * schedules a 3-second task whose posted runnable only logs, so the panel stays visible.
     */
    private void startHideButtons() {
        try {
            if (quartileIndex == 4) {
                return;
            }
            if (!released && mediaPlayer != null && mediaPlayer.isPlaying()) {

                cancelHideButtonsTimer();
                hideButtonsTimer = new WeakReference<>(new Timer());
                hideButtonsTask = new WeakReference<>(new TimerTask() {

                    public void run() {
                        if (handler != null) {
                            handler.post(new Runnable() {
                                public void run() {
                                    AdLog.debug("debuglog", "hiding buttons");
                                }
                            });
                        }
                    }
                });//end TimerTask
                if (hideButtonsTimer != null && hideButtonsTimer.get() != null
                        && hideButtonsTask != null && hideButtonsTask.get() != null) {

                    hideButtonsTimer.get().schedule(hideButtonsTask.get(),
                            3000);
                }
                if (bottomPanel != null) {
                    bottomPanel.setVisibility(View.VISIBLE);
                }
            }

            if (paused) {
                setBottomPanelVisible(true);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Shows or hides the bottom panel; does nothing when the layout has none.
     */
    private void setBottomPanelVisible(boolean visible) {
        if (bottomPanel != null) {
            if (visible) {
                bottomPanel.setVisibility(View.VISIBLE);

            } else {
                bottomPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fits the video inside the recorded view size, centered: view 1080x1920 with a 640x480 video
     * gives scales 1.6875 and 4, so 1080x810. The next onMeasure in modes 1, 3 or 4 replaces these
     * layout params.
     */
    private void resizeVideo() {

        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        double scaleX = viewWidth * 1.0 / videoWidth;
        double scaleY = viewHeight * 1.0 / videoHeight;

        double scale = Math.min(scaleX, scaleY);
        int width = (int) (videoWidth * scale);
        int height = (int) (videoHeight * scale);

        LayoutParams lp = new LayoutParams(width, height);
        lp.addRule(CENTER_IN_PARENT);

        if (textureView != null) {
            textureView.setLayoutParams(lp);
        }

    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the impression as sent before firing, so beginPlayback fires it once per ad.
     */
    private void fireImpression() {
        if (currentAd != null) {
            impressionSent = true;
            fireUrls(currentAd.getImpressionUrls());
        }
    }

    /**
     * Fires the URLs stored for one event type; a missing type fires nothing, and exceptions are
     * dropped.
     */
    private void fireTrackingEvent(TrackingEvent trackingType) {
        try {
            if (trackingUrls != null && trackingUrls.containsKey(trackingType)) {
                List<String> urls = trackingUrls.get(trackingType);
                fireUrls(urls);

                if (trackingType.equals(TrackingEvent.complete)) {
                    Log.i("debuglog", " complete : " + urls.size());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hands each non-null URL to UrlRequester.request in list order; null entries are skipped.
     */
    private void fireUrls(List<String> trackingUrls) {
        if (trackingUrls != null) {
            for (final String trackingUrl : trackingUrls) {
                if (trackingUrl != null) {
                    AdLog.log("debuglog", "\tfiring url:" + trackingUrl);
                    UrlRequester.request(trackingUrl);
                }
            }
        } else {
            AdLog.debug("debuglog", "\turl list is null");
        }
    }

    /**
     * Same cancel, purge and clear pattern as the other timer cancels.
     */
    private void cancelPendingTimer() {

        if (pendingTimer != null && pendingTimer.get() != null) {
            pendingTimer.get().cancel();
            pendingTimer.get().purge();
            pendingTimer = null;
        }

    }


    /**
     * Restarts the hide-buttons and countdown timers that pausePlayback cancelled; the quartile
     * timer runs on through a pause.
     */
    private void resumePlayback() {
        try {
            paused = false;
            if (mediaPlayer != null && !released) {
                mediaPlayer.start();
            }
            showPauseButton();
            startHideButtons();
            startCountdown();
        } catch (Exception e) {
        }
    }

    /**
     * Stops the per-second timers so the countdown does not advance while paused, then shows the
     * play button and fires pause unless the ad was replayed.
     */
    private void pausePlayback() {
        try {
            paused = true;
            if (mediaPlayer != null && !released) {
                mediaPlayer.pause();
            }
            cancelPendingTimer();
            cancelHideButtonsTimer();
            cancelCountdownTimer();
            showPlayButton();
            if (!replayed) {
                fireTrackingEvent(TrackingEvent.pause);
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Called from the elapsed timer's thread, so the next ad's setup starts on that thread rather
     * than through the handler.
     */
    private void advanceAfterTimeout() {
        resetPlayback();
        adIndex++;
        if (adSource != null && adIndex < adSource.getAdUnits().size()) {

            showCurrentAd();
        } else {
            notifyAdsFinished();
        }

        cancelAllTimers();
    }

    /**
     * Hides the whole ad view through the handler and stops playback and all timers. It does not
     * advance adIndex or notify the listener.
     */
    private void closeAdView() {
        adClosed = true;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adView != null) {
                        adView.setVisibility(View.GONE);
                    }
                }
            });
        }
        resetPlayback();
        cancelAllTimers();
    }

    /**
     * The first tick runs at once and adds 1000, so after n ticks elapsedMillis is n * 1000. With
     * a timeout of 20000 ms, the tick at about 20 s reaches 21000 and ends the ad. Without a
     * listener the timer is only cancelled and the ad is not advanced.
     */
    private void startElapsedTimer() {
        cancelElapsedTimer(); //cancel existing timer

        elapsedMillis = 0;

        elapsedTask = new WeakReference<>(new TimerTask() {

            @Override
            public void run() {
                elapsedMillis += 1000;
                if (elapsedMillis > timeOutBuffer) {
                    if (adSource != null && adSource.listener != null) {
                        adSource.listener.onAdFinished();
                        advanceAfterTimeout();
                    }
                    cancelElapsedTimer();
                }
            }
        });

        elapsedTimer = new WeakReference<>(new Timer());
        if (elapsedTimer != null && elapsedTimer.get() != null
                && elapsedTask != null && elapsedTask.get() != null) {
            elapsedTimer.get().scheduleAtFixedRate(elapsedTask.get(), 0, 1000);
        }
    }

    /**
     * Cancels without clearing the references; Timer.cancel has no effect after its first call, so
     * repeats are harmless.
     */
    private void cancelElapsedTimer() {
        if (elapsedTimer != null && elapsedTimer.get() != null) {
            cancelTimer(elapsedTimer.get());
        }
        if (elapsedTask != null && elapsedTask.get() != null) {
            cancelTask(elapsedTask.get());
        }
    }


    /*
     *
     * OnCompletionListener
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the per-second timers and shows the controls. Then, once per ad, fires complete,
        // tells the listener, and moves on through closeAd.
        cancelPendingTimer();
        cancelHideButtonsTimer();
        cancelCountdownTimer();


        if (bottomPanel != null) {
            bottomPanel.setVisibility(View.VISIBLE);
        }
        showPauseButton();

        if (!suppressTracking && !replayed) {
            replayed = true;
            Log.i("debuglog", " onCompletion processEvent(TRACKING_EVENTS_TYPE.complete)");
            fireTrackingEvent(TrackingEvent.complete);
            if (adSource != null && adSource.listener != null) {
                adSource.listener.onAdFinished();
            }
            closeAd();
        }
    }

    /**
     * Raises the overlay and each of its children above the texture view, then the play button,
     * which may sit outside the overlay.
     */
    private void bringControlsToFront() {
        if (overlayLayout != null) {
            overlayLayout.bringToFront();

            for (int i = 0; i < overlayLayout.getChildCount(); i++) {
                View v = overlayLayout.getChildAt(i);
                v.bringToFront();
            }

        }
        if (playButton != null) {
            playButton.bringToFront();
        }
    }

    /**
     * Runs once the player is prepared. Sound is applied now that the player exists, playback
     * starts unless the surface is gone, a user pause is restored, then tracking and timers begin.
     * The skip time is resolved last, after start, so a percentage offset can use the player's
     * duration.
     */
    private void beginPlayback() {
        try {
            soundOff = !mute;
            updateSoundState();
            setVisibility(View.VISIBLE);
            resizeVideo();

            if (mediaPlayer != null && !released
                    && !surfaceDestroyed) {
                mediaPlayer.start();
            }

            hideProgress();

            if (paused && mediaPlayer != null && !released) {
                mediaPlayer.pause();
            }

            // Seeks only for a positive stored position, so a new ad plays from its start.
            if (resumePosition > 0 && mediaPlayer != null && !released) {
                mediaPlayer.seekTo(resumePosition);
            }

            // impressionSent is cleared in showCurrentAd for each later ad, so impression URLs
            // fire once per ad.
            if (!impressionSent) {
                fireImpression();
            }
            startQuartileTimer();
            startHideButtons();
            startCountdown();

            // Starts the player once more if it is still not playing, unless the user paused or
            // the surface is gone.
            if (!released && mediaPlayer != null && !(mediaPlayer.isPlaying()) && !paused && !surfaceDestroyed) {
                mediaPlayer.start();
            }

            if (!timeSkipOverridden) {
                //if we manually set the skip time, do not override it
                String offset = currentAd.getSkipOffset();
                if (offset != null && offset.length() > 0) {
                    skipTime = resolveOffset(offset);
                } else {
                    //there is no skipTime
                    skipTime = -999;// to make sure that skipTime is bellow 0
                }
            }
            showPauseButton();
            bringControlsToFront();
        } catch (Exception e) {
        }
    }

    /*
     *
     * OnPreparedListener
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Stores the source size for onMeasure and resizeVideo, and ends any buffering timeout
        // before playback begins.
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        cancelElapsedTimer();
        beginPlayback();
    }

    /*
     *
     * OnVideoSizeChangedListener
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A new size from the stream is applied to the texture view at once.
        videoWidth = width;
        videoHeight = height;

        resizeVideo();
    }

    /**
     * Stored only; the accessors below are the only readers.
     */
    public void setVideoAdsMode(AdBreakPosition mode) {
        videoAdsMode = mode;
    }

    public AdBreakPosition getVideoAdsMode() {
        return videoAdsMode;
    }

    public int getOffsetMidRoll() {
        return offsetMidRoll;
    }

    public void setOffsetMidRoll(int offsetMidRoll) {
        this.offsetMidRoll = offsetMidRoll;
    }

    @Override
    public void setTimeSkipVideoAds(int time) {
        // Fixes the skip time in seconds for the current and every later ad, instead of each ad's
        // own skip offset.
        timeSkipOverridden = true;
        skipTime = time;
    }

    @Override
    public void setMute(boolean mute) {
        // Takes effect at the next beginPlayback, where soundOff is set from it.
        this.mute = mute;
    }

    /**
     * Keeps the overlay matched to this view's size and records the size for resizeVideo.
     */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);

        if (textureView != null) {
            resizeOverlay(w, h);
        }
    }

    /**
     * Reports whether a countdown has ever been started, not whether the player is playing now.
     */
    @Override
    public boolean isAdPlaying() {
        return countdownStarted;
    }

    /**
     * Wraps the new texture in a Surface. It may arrive before or after startPlayback; whichever
     * runs second attaches the surface to the player.
     */
    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
        this.surface = new Surface(surface);
        try {
            // Surface came back after being destroyed while the player is alive: reattach it and
            // resume at once. This clears any user pause and resets surfaceDestroyed.
            if (surfaceDestroyed && mediaPlayer != null && !released) {//in BACKGROUND
                mediaPlayer.setSurface(this.surface);
                paused = false;
                surfaceDestroyed = false;
                mediaPlayer.start();

                showPauseButton();

                if (bottomPanel != null) {
                    bottomPanel.setVisibility(View.VISIBLE);
                }

                if (paused) {
                    setBottomPanelVisible(true);
                }


                startCountdown();
                return;
            }

            // First-time path: makes sure a player exists and points it at the new surface;
            // preparation and start happen elsewhere.
            surfaceDestroyed = false;

            if (mediaPlayer == null) {
                createMediaPlayer();
            }
            showProgress();

            mediaPlayer.setSurface(this.surface);

        } catch (Exception e) {
            Log.i("debuglog", "onSurfaceTextureAvailable error: " + e.getMessage());
            e.printStackTrace();
            Log.i("debuglog", e.getMessage(), e);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                                            int width, int height) {
    }

    /**
     * Shows play in place of pause; when showPlayPauseButton is false both stay hidden.
     */
    private void showPlayButton() {
        if (pauseButton != null) {
            pauseButton.setVisibility(View.GONE);
        }
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
        }

        if (!showPlayPauseButton) {
            if (playButton != null) {
                playButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows pause in place of play; when showPlayPauseButton is false both stay hidden.
     */
    private void showPauseButton() {
        if (pauseButton != null) {
            pauseButton.setVisibility(View.VISIBLE);
        }
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
        if (!showPlayPauseButton) {
            if (pauseButton != null) {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pauses the player and stops the countdown, but keeps the player so that
     * onSurfaceTextureAvailable can reattach a new surface and resume. The Surface wrapper is
     * released here because it belongs to the texture that is going away.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

        surfaceDestroyed = true;

        try {

            Log.i("debuglog", "isReleasePlayer: " + released);

            if (mediaPlayer != null && !released) {
                Log.i("debuglog", "000000 isReleasePlayer: " + released);

                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        } catch (Exception e) {
        }

        cancelCountdownTimer();
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Leaving the window releases the player and stops every timer, including the buffering
     * timeout.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // detached from the window
        resetPlayback();
        cancelAllTimers();
    }

    /**
     * Cancels every timer and task still referenced, then the elapsed pair. The references are
     * left in place; cancelling again has no effect.
     */
    public void cancelAllTimers() {
        if (hideButtonsTimer != null && hideButtonsTimer.get() != null) {
            cancelTimer(hideButtonsTimer.get());
        }
        if (quartileTimer != null && quartileTimer.get() != null) {
            cancelTimer(quartileTimer.get());
        }
        if (pendingTimer != null && pendingTimer.get() != null) {
            cancelTimer(pendingTimer.get());
        }
        if (countdownTimer != null && countdownTimer.get() != null) {
            cancelTimer(countdownTimer.get());
        }

        if (quartileTask != null && quartileTask.get() != null) {
            cancelTask(quartileTask.get());
        }
        if (pendingTask != null && pendingTask.get() != null) {
            cancelTask(pendingTask.get());
        }
        if (countdownTask != null && countdownTask.get() != null) {
            cancelTask(countdownTask.get());
        }

        if (hideButtonsTask != null && hideButtonsTask.get() != null) {
            cancelTask(hideButtonsTask.get());
        }
        cancelElapsedTimer();

    }

    /**
     * Stops one task from running again; a null task is ignored.
     */
    private void cancelTask(TimerTask timerTask) {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * Stops the timer's thread from taking more tasks and drops cancelled ones; a null timer is
     * ignored.
     */
    private void cancelTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    @Override
    public void setShowPlayPauseButton(boolean showPlayPauseButton) {
        // Read when the play or pause button is shown next.
        this.showPlayPauseButton = showPlayPauseButton;
    }

    public boolean getEnablePlayPauseButton() {
        return this.showPlayPauseButton;
    }

    @Override
    public void setTimeOutBuffer(long timeout) {
        // In milliseconds; compared with elapsedMillis in startElapsedTimer.
        timeOutBuffer = timeout;
    }

    @Override
    public long getTimeOutBuffer() {
        return timeOutBuffer;
    }

    @Override
    public void setClickThroughOpenBrowser(boolean value) {
        // Read on each click-through.
        clickThroughOpenBrowser = value;
    }

    @Override
    public void setCloseAdsWhenClick(boolean value) {
        this.closeAdsWhenClick = value;
    }

    public void setScaleMode(int scaleMode) {
        // Read by the next onMeasure: 1 fits, 3 fills the width, 4 fills the height, and any other
        // value measures normally.
        this.scaleMode = scaleMode;
    }

    public int getScaleMode() {
        return this.scaleMode;
    }


}
