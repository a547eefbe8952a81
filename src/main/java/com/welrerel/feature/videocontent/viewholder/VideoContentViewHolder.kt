/*
 * Binds one video feed entry to its card view and runs an in-stream Facebook video ad inside the
 * card. User actions and ad callbacks are not handled here: each one is pushed as an event object
 * onto the shared eventSubject, and the subscriber does the work. The ad lifecycle is loadAds,
 * then isAdReady and showAd after AdLoadedEvent, then pauseAd and resumeAd while the ad is shown,
 * and releaseAds to tear it down. setItem also releases the ad when a different item is bound. Two
 * Rx timers, one for the skip countdown and one for delayed auto-play, are disposed in onDetached.
 */
package com.welrerel.feature.videocontent.viewholder

import android.graphics.Bitmap
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dorrivo.ads.videoroll.ZAdsFacebookRollNative
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.event.BlankEvent
import com.welrerel.app.event.ContentTypeEvent
import com.welrerel.app.theme.hasFillTextChanged
import com.welrerel.app.util.AspectRatioUtil
import com.welrerel.app.view.CheckedFrameLayout
import com.welrerel.app.view.ProgressView
import com.welrerel.app.view.VideoFullCoverView
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.common.util.ReflectHelper
import com.welrerel.device.util.DimensionUtil as ScreenUtils
import com.welrerel.feature.videocontent.event.AdClickedEvent
import com.welrerel.feature.videocontent.event.AdErrorEvent
import com.welrerel.feature.videocontent.event.AdFinishedEvent
import com.welrerel.feature.videocontent.event.AdLoadedEvent
import com.welrerel.feature.videocontent.event.AdShownEvent
import com.welrerel.feature.videocontent.event.CommentClickEvent
import com.welrerel.feature.videocontent.event.CoverClickEvent
import com.welrerel.feature.videocontent.event.FollowPublisherClickEvent
import com.welrerel.feature.videocontent.event.FullViewClickEvent
import com.welrerel.feature.videocontent.event.PublisherClickEvent
import com.welrerel.feature.videocontent.event.ShareClickEvent
import com.welrerel.feature.videocontent.event.WriteClickEvent
import com.welrerel.feature.videocontent.item.VideoContentItem
import com.welrerel.repository.model.isLoggedIn
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.InstreamVideoAdListener
import com.facebook.ads.InstreamVideoAdView
import com.facebook.ads.internal.qt
import com.facebook.ads.internal.su
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject
import java.util.Locale
import java.util.concurrent.TimeUnit
import com.welrerel.app.theme.fillCheckedIcon
import com.welrerel.app.theme.fillColorValue
import com.welrerel.app.theme.fillDisabledColor
import com.welrerel.app.theme.fillSelector
import com.welrerel.app.theme.fillStrokeColor
import com.welrerel.app.theme.hasFillChanged

/**
 * Holds the Glide options and manager used for the cover and avatar images, and the subject that
 * receives every event this holder emits.
 */
class VideoContentViewHolder(
        parent: ViewGroup,
        layoutRes: Int,
        private val avatarOptions: RequestOptions,
        private val videoOptions: RequestOptions,
        private val glide: RequestManager,
        private val eventSubject: Subject<Any>
) : ItemViewHolder<VideoContentItem>(parent, layoutRes) {
    /**
     * Each view property is a getter that calls findViewById on every access, so nothing is cached
     * and every read looks up the current child of itemView.
     */
    private val fullView: View get() = itemView.findViewById(R.id.video_v_full)
    private val coverView: ImageView get() = itemView.findViewById(com.zalo.news.R.id.video_iv_cover)
    private val playView: ImageView get() = itemView.findViewById(com.zalo.news.R.id.video_iv_play)
    private val durationView: TextView get() = itemView.findViewById(R.id.video_tv_duration)
    private val containerLayout: FrameLayout get() = itemView.findViewById(R.id.video_fl_video)
    private val adsContainerLayout: FrameLayout get() = itemView.findViewById(com.zalo.news.R.id.video_fl_ads_container)
    private val titleView: TextView get() = itemView.findViewById(com.zalo.news.R.id.video_tv_title)
    private val publisherView: TextView get() = itemView.findViewById(R.id.video_tv_publisher)
    private val timeView: TextView get() = itemView.findViewById(R.id.video_tv_time)
    private val editView: ImageView get() = itemView.findViewById(R.id.video_iv_edit)
    private val writeTextView: TextView get() = itemView.findViewById(R.id.video_tv_write)
    private val commentView: ImageView get() = itemView.findViewById(R.id.video_iv_comment)
    private val shareTextView: TextView get() = itemView.findViewById(R.id.video_tv_share)
    private val commentCountView: TextView get() = itemView.findViewById(R.id.video_tv_comment_count)
    private val commentCountBlackView: View get() = itemView.findViewById(R.id.video_tv_comment_count_black)
    private val followPublisherView: View get() = itemView.findViewById(com.zalo.news.R.id.publisher_fl_follow1)
    private val publisherFollowLayout: CheckedFrameLayout get() = itemView.findViewById(com.zalo.news.R.id.publisher_fl_follow)
    private val publisherFollowView: TextView get() = itemView.findViewById(com.zalo.news.R.id.publisher_tv_follow)
    private val publisherProgressView: View get() = itemView.findViewById(com.zalo.news.R.id.follow_pv_sending)

    /**
     * Shown only while an ad started with withSkip is playing. Its click emits AdFinishedEvent,
     * but it stays non-clickable until the countdown reaches zero.
     */
    private val skipButton : TextView get() = itemView.findViewById(com.zalo.news.R.id.video_tv_skip)

    /**
     * Pending delayed auto-play timer from scheduleAutoPlay; while it is not disposed, a new
     * schedule is refused.
     */
    private var hideDisposable: Disposable? = null
    /**
     * Ticks the skip countdown once per second while an ad with skip is shown.
     */
    private var skipDisposable: Disposable? = null

    /**
     * Ad view created by loadAds and destroyed by releaseAds or by the next loadAds; null means no
     * ad belongs to this holder.
     */
    private var adView: InstreamVideoAdView? = null
    /**
     * Fetched by reflection in showAd and used only by pauseAd and resumeAd; it stays null until
     * an ad is shown.
     */
    private var adVideoView: su? = null
    /**
     * Roll that receives the tracking calls (request, display, close) for the current adView.
     */
    private var zAdsRoll: ZAdsFacebookRollNative? = null
    /**
     * When true, countdown ticks leave skipCountdown unchanged, so pausing the ad also pauses the
     * skip timer.
     */
    private var isAdPaused = false
    /**
     * Seconds left before the skip button becomes clickable.
     */
    private var skipCountdown = 0

    /**
     * Every listener only emits an event carrying this holder; the subscriber reaches the bound
     * item and views through it.
     */
    init {
        fullView.setOnClickListener { eventSubject.onNext(FullViewClickEvent(this)) }
        coverView.setOnClickListener { eventSubject.onNext(CoverClickEvent(this)) }
        shareTextView.setOnClickListener { eventSubject.onNext(ShareClickEvent(this)) }
        writeTextView.setOnClickListener { eventSubject.onNext(WriteClickEvent(this)) }
        commentView.setOnClickListener { eventSubject.onNext(CommentClickEvent(this)) }
        followPublisherView.setOnClickListener { eventSubject.onNext(FollowPublisherClickEvent(this)) }
        publisherView.setOnClickListener { eventSubject.onNext(PublisherClickEvent(this)) }
        skipButton.setOnClickListener { eventSubject.onNext(AdFinishedEvent(this)) }
    }

    fun getContainerView(): ViewGroup = containerLayout

    fun getCoverImageView(): ImageView = coverView

    fun getAdView(): InstreamVideoAdView? {
        return adView
    }

    /**
     * Load ads
     */
    fun loadAds(rollAds: ZAdsFacebookRollNative) {
        // Any earlier ad is torn down first: close is reported to its roll, its view is destroyed,
        // references are dropped and the container is emptied. This keeps a holder from tracking
        // two ads at once.
        zAdsRoll?.doAdsClose(zAdsRoll?.adsPlacementId)
        adView?.destroy()
        adView = null
        adVideoView = null
        adsContainerLayout.removeAllViews()
        // the ad size is given in dp
        val adView = InstreamVideoAdView(itemView.context, rollAds.adsPlacementId,  AdSize(ScreenUtils.pxToDp(itemView.context, adsContainerLayout.measuredWidth).toInt(), ScreenUtils.pxToDp(itemView.context, adsContainerLayout.measuredHeight).toInt()))
        this.adView = adView
        // Each callback first reports to the roll's tracking, then emits the matching event.
        // Clicks report click, completion reports complete, and errors report close and pass the
        // error message along.
        adView.setAdListener(object : InstreamVideoAdListener {
            override fun onAdClicked(ad: Ad) {
                rollAds.doAdsClick(rollAds.adsPlacementId)
                eventSubject.onNext(AdClickedEvent(this@VideoContentViewHolder))
            }

            override fun onAdVideoComplete(ad: Ad) {
                rollAds.doAdsComplete(rollAds.adsPlacementId)
                eventSubject.onNext(AdFinishedEvent(this@VideoContentViewHolder))
            }

            override fun onError(ad: Ad, error: AdError?) {
                rollAds.doAdsClose(rollAds.adsPlacementId)
                eventSubject.onNext(AdErrorEvent(this@VideoContentViewHolder, error?.errorMessage))
            }

            override fun onAdLoaded(ad: Ad) {
                eventSubject.onNext(AdLoadedEvent(this@VideoContentViewHolder))
            }

            override fun onLoggingImpression(ad: Ad?) {

            }
        })
        // The request is reported before loadAd starts loading. zAdsRoll is stored so showAd and
        // releaseAds can report display and close for this placement.
        rollAds.doAdsRequest(rollAds.adsPlacementId)
        zAdsRoll = rollAds
        adView.loadAd()
    }

    /**
     * Undoes loadAds and showAd: it closes tracking on the stored roll, destroys the ad view,
     * empties the container and hides the skip button. With no ad loaded, the null-guarded steps
     * do nothing and only the container and button are touched.
     */
    fun releaseAds() {
        adVideoView = null
        zAdsRoll?.doAdsClose(zAdsRoll?.adsPlacementId)
        adView?.destroy()
        adView = null
        adsContainerLayout.removeAllViews()
        skipButton.visibility = View.GONE
        zAdsRoll = null
    }

    /**
     * Whether the ad is loaded and still valid.
     */
    fun isAdReady(): Boolean {
        // An ad is ready only when a view exists, has loaded and has not since been invalidated;
        // any missing step returns false.
        val v = adView ?: return false
        if (!v.isAdLoaded) return false
        return !v.isAdInvalidated
    }

    /**
     * Returns without doing anything unless loadAds produced an ad that isAdReady reports as
     * ready.
     */
    fun showAd(muted: Boolean, withSkip: Boolean, skipSeconds: Int) {
        val adView = adView ?: return
        if (!isAdReady()) return

        // Two fields are read from the ad view by class name through ReflectHelper. The first,
        // when found, is hidden. The second is kept only if it is an su, so that volume, pause and
        // resume can reach it; otherwise adVideoView stays null and those controls do nothing.
        val adWidget = ReflectHelper.getFieldValueFrom("com.facebook.ads.internal.si\$a", adView)
        adWidget?.visibility = View.GONE

        val adVideo = ReflectHelper.getFieldValueFrom("com.facebook.ads.internal.su", adView)
        adVideoView = if (adVideo is su) adVideo else null
        // Requested volume is 0 when muted and 1 otherwise.
        adVideoView?.setRequestedVolume(if (muted) 0f else 1f)

        // The container is emptied before adding, so a repeated showAd detaches the view first
        // instead of adding a view that already has a parent, which addView rejects.
        adsContainerLayout.removeAllViews()
        adsContainerLayout.addView(adView)

        adView.show()
        zAdsRoll?.doAdsDisplay(zAdsRoll?.adsPlacementId)

        // The countdown starts only when withSkip is true and the bound item carries adsVideoRoll;
        // otherwise the skip button is left as it was.
        if (withSkip) {
            val adsModel = item?.videoContent?.body?.adsVideoRoll
            if (adsModel != null) {
                skipCountdown = skipSeconds
                isAdPaused = false

                val label = adsModel.skipBtnText
                // A server label is joined with a %d slot for the seconds. Without a label,
                // resource strings supply both the countdown format and the final skip text.
                val countdown = if (label != null) "$label sau %ds" else itemView.context.getString(R.string.video_ads_skip_countdown)
                val skip = label ?: itemView.context.getString(R.string.video_ads_skip)

                // Locale.ENGLISH keeps the number in ASCII digits whatever the device locale.
                skipButton.text = String.format(Locale.ENGLISH, countdown, skipCountdown)
                skipButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                skipButton.isClickable = false
                skipButton.visibility = View.VISIBLE
                // Any earlier countdown is disposed so that two timers never decrement the same
                // counter.
                skipDisposable?.dispose()

                // Worked example with skipSeconds 5: the button shows 5 at once, then 4, 3, 2, 1
                // on the next ticks. On the fifth unpaused tick, about 5 s in, the count reaches
                // 0, the button gets the skip text and icon, becomes clickable, and the timer
                // disposes itself. A paused tick keeps the count but still redraws the text. With
                // 0 or less, the first tick after one second enables the button.
                skipDisposable = Observable.interval(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (!isAdPaused) {
                                skipCountdown--
                            }
                            if (skipCountdown <= 0) {
                                skipButton.isClickable = true
                                skipButton.text = skip
                                skipButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_video_ads_icon_skip, 0)
                                skipDisposable?.dispose()
                            } else {
                                skipButton.isClickable = false
                                skipButton.text = String.format(Locale.ENGLISH, countdown, skipCountdown)
                                skipButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            }
                        }, ErrorConsumer())
            }
        }
        // AdShownEvent is emitted whether or not a skip countdown was started.
        eventSubject.onNext(AdShownEvent(this))
    }

    /**
     * Has an effect only after showAd has captured the video view; it also freezes the skip
     * countdown.
     */
    fun pauseAd() {
        val videoView = adVideoView ?: return
        videoView.a(true)
        isAdPaused = true
    }

    /**
     * Volume is set from the muted argument passed here, so mute can change between pause and
     * resume. The skip countdown also starts counting again.
     */
    fun resumeAd(muted: Boolean) {
        val videoView = adVideoView ?: return
        videoView.a(qt.AUTO_STARTED)
        videoView.setRequestedVolume(if (muted) 0f else 1f)
        isAdPaused = false
    }

    /**
     * A given frame bitmap replaces the cover image; with null, the cover is kept. The play icon
     * is hidden either way.
     */
    fun setCoverBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            coverView.setImageBitmap(bitmap)
        }
        playView.visibility = View.GONE
    }

    /**
     * Reloads the cover through Glide, using the item id as the model, and shows the play icon
     * again.
     */
    fun loadCover() {
        glide.load(item?.id).apply(videoOptions).into(coverView)
        playView.visibility = View.VISIBLE
    }

    override fun setItem(item: VideoContentItem) {
        // Any running fade is cancelled and alpha is reset to item.scale on every bind, whether or
        // not anything else changed.
        fullView.animate().cancel()
        fullView.alpha = item.scale

        // The previously bound item is read before super.setItem runs at the end. Each block below
        // therefore rewrites only views whose source fields changed. On the first bind oldItem is
        // null and every block runs.
        val oldItem = this.item
        val content = item.videoContent
        val style = item.extra
        // Binding an item that is not equal to the old one drops any ad created for the old one.
        if (oldItem == null || oldItem != item) {
            if (adView != null) {
                releaseAds()
            }
        }

        if (oldItem == null || oldItem.videoContent.body.duration != content.body.duration) {
            if (!content.body.isShowDuration) {
                durationView.visibility = View.GONE
            } else {
                durationView.visibility = View.VISIBLE
                durationView.text = content.body.duration
            }
        }
        if (oldItem == null || oldItem.videoContent.title != content.title) {
            titleView.text = content.title
        }
        // item.score is applied as the title size in sp. When the title text did not change, a
        // layout pass is requested explicitly after the size change.
        if (oldItem == null || oldItem.score != item.score) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.score)
            if (oldItem != null && oldItem.videoContent.title == content.title) {
                titleView.requestLayout()
            }
        }
        if (oldItem == null || oldItem.videoContent.publisherName != content.publisherName) {
            // A null or empty publisher name hides the label; otherwise the name is formatted into
            // lbPublisher1.
            if (content.publisherName.isNullOrEmpty()) {
                publisherView.visibility = View.GONE
            } else {
                publisherView.visibility = View.VISIBLE
                publisherView.text = itemView.context.getString(R.string.lbPublisher1, content.publisherName)
            }
        }

        if (oldItem == null || oldItem.time != item.time) {
            timeView.text = item.time
        }

        if (oldItem == null || oldItem.videoContent.commentCount != content.commentCount) {
            // A count of zero or less hides both the count and its dark backing view.
            if (content.commentCount > 0) {
                commentCountView.visibility = View.VISIBLE
                commentCountBlackView.visibility = View.VISIBLE
                commentCountView.text = content.commentCount.toString()
            } else {
                commentCountView.visibility = View.GONE
                commentCountBlackView.visibility = View.GONE
            }
        }

        if (oldItem == null || oldItem.videoContent.publisherZone != content.publisherZone) {
            // A publisherZone whose string form starts with _0 hides the follow button; a null
            // zone shows it. Every follow block below runs only for a non-null zone outside that
            // prefix.
            if (content.publisherZone != null && content.publisherZone.toString().startsWith("_0")) {
                followPublisherView.visibility = View.GONE
            } else {
                followPublisherView.visibility = View.VISIBLE
            }
        }

        // Follow state has three values. A null liked hides the layout but keeps its space, true
        // checks it and false unchecks it.
        if (oldItem == null || oldItem.videoContent.publisherZone != content.publisherZone || oldItem.liked != item.liked) {
            if (content.publisherZone != null && !content.publisherZone.toString().startsWith("_0")) {
                if (item.liked != null) {
                    publisherFollowLayout.visibility = View.VISIBLE
                    publisherFollowLayout.setChecked(item.liked == true)
                } else {
                    publisherFollowLayout.visibility = View.INVISIBLE
                }
            }
        }
        // isHot shows the sending progress view; otherwise the view is invisible but keeps its
        // space.
        if (oldItem == null || oldItem.videoContent.publisherId != content.publisherId || oldItem.isHot != item.isHot) {
            if (content.publisherZone != null && !content.publisherZone.toString().startsWith("_0")) {
                publisherProgressView.visibility = if (item.isHot) View.VISIBLE else View.INVISIBLE
            }
        }
        // While hot, the label is hidden. Otherwise a liked item shows an empty label, whose
        // checked icon is set further down, and a not-liked item shows the follow text with no
        // icon.
        if (oldItem == null || oldItem.videoContent.publisherId != content.publisherId || oldItem.liked != item.liked || oldItem.isHot != item.isHot) {
            if (content.publisherZone != null && !content.publisherZone.toString().startsWith("_0") && item.liked != null) {
                if (item.isHot) {
                    publisherFollowView.visibility = View.INVISIBLE
                } else {
                    publisherFollowView.visibility = View.VISIBLE
                    if (item.liked == true) {
                        publisherFollowView.text = ""
                    } else {
                        publisherFollowView.setText(R.string.lbFollowPublisher)
                        publisherFollowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                }
            }
        }
        // The full-cover view's aspect ratio follows the video body's width and height.
        if (oldItem == null || oldItem.videoContent.body.width != content.body.width || oldItem.videoContent.body.height != content.body.height) {
            (fullView as? VideoFullCoverView)?.setRatio(AspectRatioUtil.ratioOf(content.body.width, content.body.height))
        }

        // The cover reloads only when the id changes, since the id is the Glide model.
        if (oldItem == null || oldItem.id != item.id) {
            glide.load(item.id).apply(videoOptions).into(coverView)
        }
        // A logged-in user gets their avatar in the write box; otherwise the default write icon is
        // shown.
        if (oldItem == null || oldItem.user.isLoggedIn() != item.user.isLoggedIn() || oldItem.user?.avatar != item.user?.avatar) {
            if (item.user.isLoggedIn()) {
                glide.load(item.user?.avatar).apply(avatarOptions).into(editView)
            } else {
                glide.load(R.drawable.ic_write_normal).apply(avatarOptions).into(editView)
            }
        }
        if (oldItem == null || oldItem.commentPlaceHolder != item.commentPlaceHolder) {
            // A null or empty placeholder falls back to the comment_input string.
            if (item.commentPlaceHolder.isNullOrEmpty()) {
                writeTextView.setText(R.string.comment_input)
            } else {
                writeTextView.text = item.commentPlaceHolder
            }
        }

        if (oldItem == null || oldItem.videoContent.url != content.url) {
            // Share is hidden when the content has no url.
            if (content.url.isNullOrEmpty()) {
                shareTextView.visibility = View.GONE
            } else {
                shareTextView.visibility = View.VISIBLE
            }
        }
        // BlankEvent is emitted on every bind of an item that is not yet expanded, not only when
        // fields change.
        if (!item.isExpanded) {
            eventSubject.onNext(BlankEvent())
        }
        // From here on, the blocks also compare theme values from extra. A theme change alone
        // therefore repaints the follow controls.
        if (oldItem == null || oldItem.videoContent.publisherId != content.publisherId || oldItem.liked != item.liked || hasFillChanged(oldItem.extra, style)) {
            if (content.publisherZone != null && !content.publisherZone.toString().startsWith("_0") && item.liked != null) {
                publisherFollowLayout.background = fillSelector(style, itemView.context)
            }
        }

        // The label color follows the theme stroke color whenever the label is visible, that is
        // when liked is known and the item is not hot.
        if (oldItem == null || oldItem.videoContent.publisherId != content.publisherId || oldItem.liked != item.liked || oldItem.isHot != item.isHot || fillStrokeColor(oldItem.extra) != fillStrokeColor(style)) {
            if (content.publisherZone != null && !content.publisherZone.toString().startsWith("_0") && item.liked != null && !item.isHot) {
                publisherFollowView.setTextColor(fillStrokeColor(style))
            }
        }

        // The checked icon from the theme goes on the label only for a liked item that is not hot,
        // the case where the label text is empty.
        if (oldItem == null || oldItem.videoContent.publisherId != content.publisherId || oldItem.liked != item.liked || oldItem.isHot != item.isHot || hasFillTextChanged(oldItem.extra, style)) {
            if (content.publisherZone != null && !content.publisherZone.toString().startsWith("_0") && item.liked != null && !item.isHot && item.liked == true) {
                publisherFollowView.setCompoundDrawablesWithIntrinsicBounds(fillCheckedIcon(style, itemView.context), null, null, null)
            }
        }

        // The progress stroke uses the disabled color when hot and liked, and the fill color when
        // hot and not liked; a null liked counts as not liked in the next block.
        if (oldItem == null || oldItem.videoContent.publisherId != content.publisherId || oldItem.liked != item.liked || oldItem.isHot != item.isHot || fillDisabledColor(oldItem.extra) != fillDisabledColor(style)) {
            if (content.publisherZone != null && !content.publisherZone.toString().startsWith("_0") && item.isHot && item.liked == true) {
                (publisherProgressView as? ProgressView)?.setStrokeColor(fillDisabledColor(style))
            }
        }

        if (oldItem == null || oldItem.videoContent.publisherId != content.publisherId || oldItem.liked != item.liked || oldItem.isHot != item.isHot || fillColorValue(oldItem.extra) != fillColorValue(style)) {
            if (content.publisherZone != null && !content.publisherZone.toString().startsWith("_0") && item.isHot && item.liked != true) {
                (publisherProgressView as? ProgressView)?.setStrokeColor(fillColorValue(style))
            }
        }
        // The new item reaches the base class last, so this.item remains the old item for all the
        // comparisons above.
        super.setItem(item)
    }

    /**
     * Disposes both timers; the ad itself is left for releaseAds.
     */
    override fun onDetached() {
        hideDisposable?.dispose()
        skipDisposable?.dispose()
    }

    /**
     * The text and action views are reset to fully opaque at once. Then fullView fades from
     * item.scale to alpha over 500 ms. item.scale is updated immediately, so a setItem during the
     * fade applies the target alpha. An alpha equal to item.scale returns right after the reset.
     */
    fun fadeCover(alpha: Float) {
        fadeViews(1f, 0, 0)
        val item = item ?: return
        if (item.scale == alpha) {
            return
        }
        fullView.animate().cancel()
        fullView.alpha = item.scale
        fullView.animate()
                .alpha(alpha)
                .withEndAction {
                    fullView.alpha = alpha
                }
                .setDuration(500)
                .start()
        item.scale = alpha
    }

    /**
     * Running animations are cancelled first, so the new fade starts from each view's current
     * alpha. A duration of 0 sets alpha at once and ignores delay. Otherwise every view animates
     * with the same delay and duration, and the end action pins the final value.
     */
    fun fadeViews(alpha: Float, delay: Long, duration: Long) {
        titleView.animate().cancel()
        publisherView.animate().cancel()
        timeView.animate().cancel()
        editView.animate().cancel()
        writeTextView.animate().cancel()
        commentView.animate().cancel()
        shareTextView.animate().cancel()
        commentCountView.animate().cancel()
        followPublisherView.animate().cancel()
        if (duration == 0L) {
            titleView.alpha = alpha
            publisherView.alpha = alpha
            timeView.alpha = alpha
            editView.alpha = alpha
            writeTextView.alpha = alpha
            commentView.alpha = alpha
            shareTextView.alpha = alpha
            commentCountView.alpha = alpha
            followPublisherView.alpha = alpha
        } else {
            titleView.animate()
                    .alpha(alpha)
                    .withEndAction { titleView.alpha = alpha }
                    .setDuration(duration)
                    .setStartDelay(delay)
                    .start()
            publisherView.animate()
                    .alpha(alpha)
                    .withEndAction { publisherView.alpha = alpha }
                    .setDuration(duration)
                    .setStartDelay(delay)
                    .start()
            timeView.animate()
                    .alpha(alpha)
                    .withEndAction { timeView.alpha = alpha }
                    .setDuration(duration)
                    .setStartDelay(delay)
                    .start()
            editView.animate()
                    .alpha(alpha)
                    .withEndAction { editView.alpha = alpha }
                    .setDuration(duration)
                    .setStartDelay(delay)
                    .start()
            writeTextView.animate()
                    .alpha(alpha)
                    .withEndAction { writeTextView.alpha = alpha }
                    .setDuration(duration)
                    .setStartDelay(delay)
                    .start()
            commentView.animate()
                    .alpha(alpha)
                    .withEndAction { commentView.alpha = alpha }
                    .setDuration(duration)
                    .setStartDelay(delay)
                    .start()
            shareTextView.animate()
                    .alpha(alpha)
                    .withEndAction { shareTextView.alpha = alpha }
                    .setDuration(duration)
                    .setStartDelay(delay)
                    .start()
            commentCountView.animate()
                    .alpha(alpha)
                    .withEndAction { commentCountView.alpha = alpha }
                    .setDuration(duration)
                    .setStartDelay(delay)
                    .start()
            followPublisherView.animate()
                    .alpha(alpha)
                    .withEndAction { followPublisherView.alpha = alpha }
                    .setDuration(duration)
                    .setStartDelay(delay)
                    .start()
        }
    }

    /**
     * After delay ms, marks the bound item expanded and emits a ContentTypeEvent for its video.
     * Nothing happens if the item is already expanded or a timer is still pending, so repeated
     * calls do not restart the delay.
     */
    fun scheduleAutoPlay(delay: Long) {
        val oldItem = item
        if (oldItem != null && oldItem.isExpanded) {
            return
        }
        if (hideDisposable != null && !hideDisposable!!.isDisposed) {
            return
        }
        hideDisposable?.dispose()
        // Observable.timer runs on RxJava's computation scheduler and there is no observeOn here,
        // so the callback and its event happen off the main thread. The item is read when the
        // timer fires, so the callback acts on whatever is bound at that moment.
        hideDisposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
                .subscribe({
                    val item = item
                    if (item != null) {
                        // Setting isExpanded also blocks later scheduleAutoPlay calls and stops
                        // the BlankEvent in setItem for this item.
                        item.isExpanded = true
                        eventSubject.onNext(ContentTypeEvent(item.videoContent.videoId, item.videoContent.body.source, item.position, item.videoContent.serverIndex, ContentTypeEvent.ContentType.VIDEO))
                    }
                }, ErrorConsumer())
    }

    override fun onAttached() {}
}
