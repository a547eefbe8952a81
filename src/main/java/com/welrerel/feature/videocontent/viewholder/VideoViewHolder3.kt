/*
 * Binds a ContentItem video card in a recycler list and plays an in-stream video ad on top of it.
 * setItem compares the new item with the previously bound one, so only changed parts are redrawn,
 * and then clears any ad. An ad goes through loadAds, then showAds once isAdReady is true, with
 * optional pauseAd and resumeAd calls, and ends with clearAds. Each stage is reported to the
 * ZAdsFacebookRollNative tracker and posted as an event on the shared subject. Clicks and the two
 * Rx timers (skip countdown and expand delay) only post events, and onDetached disposes both
 * timers.
 */
package com.welrerel.feature.videocontent.viewholder

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import binding.bindView
import com.dorrivo.ads.videoroll.ZAdsFacebookRollNative
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.view.VideoFullCoverView
import com.welrerel.device.util.ActivityUtils
import com.welrerel.device.util.DimensionUtil
import com.welrerel.app.util.AspectRatioUtil
import com.welrerel.app.event.BlankEvent
import com.welrerel.app.event.ContentTypeEvent
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.videocontent.event.AdClickedEvent
import com.welrerel.feature.videocontent.event.AdErrorEvent
import com.welrerel.feature.videocontent.event.AdFinishedEvent
import com.welrerel.feature.videocontent.event.AdLoadedEvent
import com.welrerel.feature.videocontent.event.AdShownEvent
import com.welrerel.feature.videocontent.event.CommentClickEvent
import com.welrerel.feature.videocontent.event.CoverClickEvent
import com.welrerel.feature.videocontent.event.FullViewClickEvent
import com.welrerel.feature.videocontent.event.ShareClickEvent
import com.welrerel.feature.videocontent.event.WriteClickEvent
import com.welrerel.feature.videocontent.item.ContentItem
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

/**
 * The two Glide options are applied to the avatar and to the poster. _EventSubject is the only way
 * this holder reports clicks, ad state and expansion to its owner, and every event carries the
 * holder itself.
 */
class VideoViewHolder3(parent: ViewGroup, viewType: Int,
                       private val _AvatarRequestOptions: RequestOptions,
                       private val _VideoRequestOptions: RequestOptions,
                       private val _Glide: RequestManager,
                       private val _EventSubject: Subject<Any>
) : ItemViewHolder<ContentItem>(parent, viewType) {
    private val _FullView: View by bindView(R.id.video_v_full)
    /**
     * Some ids come from com.zalo.news.R and others from the app's own R, so both layouts' ids
     * must be present in the inflated view.
     */
    private val _CoverView: ImageView by bindView(com.zalo.news.R.id.video_iv_cover)
    private val _PlayView: ImageView by bindView(com.zalo.news.R.id.video_iv_play)
    private val _DurationView: TextView by bindView(R.id.video_tv_duration)
    private val _ContainerLayout: FrameLayout by bindView(R.id.video_fl_video)
    private val _AdsContainerLayout: FrameLayout by bindView(com.zalo.news.R.id.video_fl_ads_container)
    private val _TitleView: TextView by bindView(com.zalo.news.R.id.video_tv_title)
    private val _PublisherView: TextView by bindView(R.id.video_tv_publisher)
    private val _TimeView: TextView by bindView(R.id.video_tv_time)
    private val _EditView: ImageView by bindView(R.id.video_iv_edit)
    private val _WriteTextView: TextView by bindView(R.id.video_tv_write)
    private val _CommentView: ImageView by bindView(R.id.video_iv_comment)
    private val _ShareTextView: TextView by bindView(R.id.video_tv_share)
    private val _CommentTextViewCount: TextView by bindView(R.id.video_tv_comment_count)
    private val _CommentTextViewCountBlack: View by bindView(R.id.video_tv_comment_count_black)
    private val _SkipButton: TextView by bindView(com.zalo.news.R.id.video_tv_skip)

    /**
     * delayDisposable belongs to scheduleAdDelay's timer and skipDisposable to the skip countdown
     * in showAds. Both are disposed in onDetached.
     */
    private var delayDisposable: Disposable? = null
    private var skipDisposable: Disposable? = null
    /**
     * Seconds left before skipping is allowed. Each countdown tick decrements it unless paused is
     * set.
     */
    private var skipSeconds: Int = 0
    /**
     * Set by pauseAd and cleared by resumeAd and clearAds, so the skip countdown freezes while the
     * ad is paused.
     */
    private var paused: Boolean = false

    /**
     * rollAds is the tracker passed to loadAds and is kept so clearAds and showAds can report
     * close and display.
     */
    private var rollAds: ZAdsFacebookRollNative? = null
    private var adView: InstreamVideoAdView? = null
    /**
     * videoAdView is only found inside adView's hierarchy by showAds, so pauseAd and resumeAd do
     * nothing before an ad has been shown.
     */
    private var videoAdView: su? = null

    val containerView: ViewGroup get() = _ContainerLayout
    val coverView: ImageView get() = _CoverView
    val adView1: InstreamVideoAdView? get() = adView

    init {
        // setItem never makes these three visible again, so they stay hidden for the holder's
        // whole life.
        _TitleView.setVisibility(View.GONE)
        _PublisherView.setVisibility(View.GONE)
        _TimeView.setVisibility(View.GONE)

        _FullView.setOnClickListener { emitFullViewClick() }
        _CoverView.setOnClickListener { emitCoverClick() }
        _ShareTextView.setOnClickListener { emitShareClick() }
        _WriteTextView.setOnClickListener { emitWriteClick() }
        _CommentView.setOnClickListener { emitCommentClick() }
        // A skip click posts the same AdFinishedEvent as natural completion. The countdown in
        // showAds decides when the button becomes clickable.
        _SkipButton.setOnClickListener { emitSkipClick() }
    }

    /**
     * The old ad is destroyed and every reference cleared before a new one is built, so the
     * container never holds two ad views.
     */
    fun loadAds(zAdsFacebook: ZAdsFacebookRollNative) {
        adView?.destroy()
        adView = null
        videoAdView = null
        _AdsContainerLayout.removeAllViews()

        // The ad size is the container's measured pixel size converted to dp. measuredWidth and
        // measuredHeight are 0 until the container has been laid out.
        val width = DimensionUtil.pxToDp(itemView.context, _AdsContainerLayout.measuredWidth).toInt()
        val height = DimensionUtil.pxToDp(itemView.context, _AdsContainerLayout.measuredHeight).toInt()

        adView = InstreamVideoAdView(itemView.context, zAdsFacebook.adsPlacementId, AdSize(width, height))
        // Each SDK callback is mapped to one tracker call plus one event. onAdLoaded and
        // onLoggingImpression make no tracker call, and only onAdLoaded posts an event.
        adView?.setAdListener(object : InstreamVideoAdListener {
            override fun onError(ad: Ad?, adError: AdError?) {
                zAdsFacebook.doAdsClose(zAdsFacebook.adsPlacementId)
                // The message is null when the SDK passes a null AdError.
                _EventSubject.onNext(AdErrorEvent(this@VideoViewHolder3, adError?.errorMessage))
            }

            override fun onAdVideoComplete(ad: Ad?) {
                zAdsFacebook.doAdsComplete(zAdsFacebook.adsPlacementId)
                _EventSubject.onNext(AdFinishedEvent(this@VideoViewHolder3))
            }

            override fun onAdLoaded(ad: Ad?) {
                _EventSubject.onNext(AdLoadedEvent(this@VideoViewHolder3))
            }

            override fun onAdClicked(ad: Ad?) {
                zAdsFacebook.doAdsClick(zAdsFacebook.adsPlacementId)
                _EventSubject.onNext(AdClickedEvent(this@VideoViewHolder3))
            }

            override fun onLoggingImpression(ad: Ad?) {
            }
        })

        // The request is reported before loadAd starts. rollAds is kept so a later clearAds can
        // close it.
        zAdsFacebook.doAdsRequest(zAdsFacebook.adsPlacementId)
        this.rollAds = zAdsFacebook
        adView?.loadAd()
    }

    /**
     * Closes the tracker before destroying the view. With no ad bound, each ?. call is skipped,
     * and it only empties the container and hides the skip button.
     */
    fun clearAds() {
        videoAdView = null
        paused = false
        rollAds?.doAdsClose(rollAds?.adsPlacementId)
        adView?.destroy()
        adView = null
        _AdsContainerLayout.removeAllViews()
        _SkipButton.visibility = View.GONE
        rollAds = null
    }

    /**
     * Returns without doing anything when there is no adView or isAdReady is false. mute picks
     * volume 0 or 1. second is the countdown length used when skipEnabled is true.
     */
    fun showAds(mute: Boolean, skipEnabled: Boolean, second: Int) {
        adView?.let {
            if (!isAdReady()) return

            val view = it

            // Hide the SDK's own overlay and keep its video view to control the volume
            val btn = ActivityUtils.findViewByClassName("com.facebook.ads.internal.si\$a", view)
            btn?.visibility = View.GONE

            // as? yields null when no matching view is found, and then the volume calls here and
            // in pauseAd and resumeAd are skipped.
            videoAdView = ActivityUtils.findViewByClassName("com.facebook.ads.internal.su", view) as? su
            if (mute) {
                videoAdView?.setRequestedVolume(0f)
            } else {
                videoAdView?.setRequestedVolume(1f)
            }

            // The container is emptied first, so the ad view is its only child.
            _AdsContainerLayout.removeAllViews()
            _AdsContainerLayout.addView(view)

            it.show()
            rollAds?.doAdsDisplay(rollAds?.adsPlacementId)

            // The countdown runs only when skip is enabled and the bound item has an adsVideoRoll.
            // Otherwise the button keeps the hidden state set by clearAds.
            if (skipEnabled) {
                val roll = item?.contentVideo?.adsVideoRoll
                roll?.let {
                    this.skipSeconds = second
                    // The custom text gets " sau %ds" appended, so skipBtnText "Skip" with second
                    // 5 shows "Skip sau 5s". The fallback resource is formatted the same way and
                    // needs a matching %d.
                    val skipText = roll.skipBtnText?.let { text -> "$text sau %ds" }
                            ?: itemView.context.getString(R.string.video_ads_skip_countdown)
                    val title = roll.skipBtnText ?: itemView.context.getString(R.string.video_ads_skip)

                    // Locale.ENGLISH keeps the number in ASCII digits whatever the device locale
                    // is.
                    _SkipButton.text = String.format(Locale.ENGLISH, skipText, skipSeconds)
                    _SkipButton.isClickable = false
                    _SkipButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    _SkipButton.visibility = View.VISIBLE
                    // Any earlier countdown is disposed so two intervals never decrement
                    // skipSeconds together.
                    skipDisposable?.dispose()
                    // Ticks every second and is observed on the main thread because it changes
                    // views. With second 3, the ticks show 2, then 1, then 0, which enables the
                    // button with its title and icon and disposes the countdown. With second 0 or
                    // less, the first tick enables it at once.
                    skipDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // While paused, ticks still arrive but the count is unchanged, so
                                // the same number is redrawn.
                                if (!paused) {
                                    skipSeconds--
                                }
                                if (skipSeconds <= 0) {
                                    _SkipButton.isClickable = true
                                    _SkipButton.text = title
                                    _SkipButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_video_ads_icon_skip, 0)
                                    skipDisposable?.dispose()
                                } else {
                                    _SkipButton.isClickable = false
                                    _SkipButton.text = String.format(Locale.ENGLISH, skipText, skipSeconds)
                                    _SkipButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                }
                            }, ErrorConsumer())
                }
            }
            // Posted whether or not a countdown was started.
            _EventSubject.onNext(AdShownEvent(this))
        }
    }

    fun pauseAd() {
        // Acts only after showAds has found videoAdView. Setting paused also freezes the skip
        // countdown.
        videoAdView?.let {
            it.a(true)
            paused = true
        }
    }

    fun resumeAd(mute: Boolean) {
        videoAdView?.let {
            it.a(qt.AUTO_STARTED)
            // The volume is applied again because mute may have changed while the ad was paused.
            it.setRequestedVolume(if (mute) 0f else 1f)
            paused = false
        }
    }

    /**
     * Ready means the view exists, the SDK reports it loaded, and it has not been invalidated. The
     * first check covers a null adView.
     */
    fun isAdReady(): Boolean {
        if (adView == null) return false
        if (adView?.isAdLoaded == false) return false
        if (adView?.isAdInvalidated == true) return false
        return true
    }

    /**
     * A null bitmap keeps whatever image is already shown, and the play icon is hidden either way.
     */
    fun showCover(bitmap: Bitmap?) {
        bitmap?.let { coverView.setImageBitmap(bitmap) }
        _PlayView.visibility = View.GONE
    }

    fun loadCover() {
        // With no bound item, a null poster is passed to Glide.
        _Glide.load(item?.contentVideo?.poster)
                .apply(_VideoRequestOptions)
                .into(coverView)
        _PlayView.visibility = View.VISIBLE
    }

    private fun emitCoverClick() {
        // Each emit method wraps this holder so the subscriber can reach its item and views.
        _EventSubject.onNext(CoverClickEvent(this))
    }

    private fun emitFullViewClick() {
        _EventSubject.onNext(FullViewClickEvent(this))
    }

    private fun emitShareClick() {
        _EventSubject.onNext(ShareClickEvent(this))
    }

    private fun emitCommentClick() {
        _EventSubject.onNext(CommentClickEvent(this))
    }

    private fun emitWriteClick() {
        _EventSubject.onNext(WriteClickEvent(this))
    }

    private fun emitSkipClick() {
        _EventSubject.onNext(AdFinishedEvent(this))
    }

    /**
     * Each block below runs on the first bind (oldItem null) or when its own fields differ from
     * the previous item. The views keep their previous state otherwise.
     */
    override fun setItem(item: ContentItem) {
        // _FullView starts at the stored scale without animation, while setScale animates changes.
        _FullView.alpha = item.scale
        val oldItem = this.item
        val newContent = item.content
        val newVideo = item.contentVideo
        if ((oldItem == null || oldItem != item) && adView != null) clearAds()

        // The duration block is re-run only when the duration string changes.
        if (oldItem == null || oldItem.contentVideo.duration != newVideo.duration) {
            if (!newVideo.isShowDuration) {
                _DurationView.visibility = View.GONE
            } else {
                _DurationView.visibility = View.VISIBLE
                _DurationView.text = newVideo.duration
            }
        }

        if (oldItem == null || oldItem.isSelected != item.isSelected) {
            // A selected item hides the avatar and the write field.
            _EditView.visibility = if (item.isSelected) View.GONE else View.VISIBLE
            _WriteTextView.visibility = if (item.isSelected) View.GONE else View.VISIBLE
        }

        if (oldItem == null || oldItem.isSelected != item.isSelected || oldItem.content.commentCount != newContent.commentCount) {
            // The icon is hidden only for a selected item with no comments. For example,
            // unselected with 0 comments shows the icon without a count, and selected with 3
            // comments shows the icon and "3" on its black backing.
            if (item.isSelected && newContent.commentCount == 0) {
                _CommentView.visibility = View.GONE
                _CommentTextViewCount.visibility = View.GONE
                _CommentTextViewCountBlack.visibility = View.GONE
            } else {
                _CommentView.visibility = View.VISIBLE
                if (newContent.commentCount > 0) {
                    _CommentTextViewCount.visibility = View.VISIBLE
                    _CommentTextViewCountBlack.visibility = View.VISIBLE
                    _CommentTextViewCount.text = newContent.commentCount.toString()
                } else {
                    _CommentTextViewCount.visibility = View.GONE
                    _CommentTextViewCountBlack.visibility = View.GONE
                }
            }
        }

        if (oldItem == null || oldItem.contentVideo.width != newVideo.width || oldItem.contentVideo.height != newVideo.height) {
            (_FullView as? VideoFullCoverView)
                    ?.setRatio(AspectRatioUtil.ratioOf(newVideo.width, newVideo.height))
        }
        if (oldItem == null || oldItem.contentVideo.poster != newVideo.poster) {
            _Glide.load(newVideo.poster).apply(_VideoRequestOptions).into(coverView)
        }

        // isLoggedIn is called on a possibly null user. Logged-in users see their avatar, and
        // everyone else sees the write icon.
        if (oldItem == null || oldItem.user.isLoggedIn() != item.user.isLoggedIn() || oldItem.user?.avatar != item.user?.avatar) {
            if (item.user.isLoggedIn()) {
                _Glide.load(item.user?.avatar).apply(_AvatarRequestOptions).into(_EditView)
            } else {
                _Glide.load(R.drawable.ic_write_normal).apply(_AvatarRequestOptions).into(_EditView)
            }
        }

        if (oldItem == null || oldItem.commentPlaceHolder != item.commentPlaceHolder) {
            // A null or empty placeholder falls back to the comment_input string.
            if (item.commentPlaceHolder.isNullOrEmpty()) {
                _WriteTextView.setText(R.string.comment_input)
            } else {
                _WriteTextView.text = item.commentPlaceHolder
            }
        }

        if (oldItem == null || oldItem.content.url != newContent.url) {
            // Share is shown only when the content has a non-empty url.
            if (newContent.url.isNullOrEmpty()) {
                _ShareTextView.visibility = View.GONE
            } else {
                _ShareTextView.visibility = View.VISIBLE
            }
        }

        // Posted on every bind of an item that is not expanded, not only when something changed.
        if (!item.isExpanded) {
            _EventSubject.onNext(BlankEvent())
        }

        // Every bind ends with no ad attached, so the owner must call loadAds and showAds again
        // after setItem.
        clearAds()

        // super.setItem runs last, so this.item still holds the previous item during all the
        // comparisons above.
        super.setItem(item)
    }

    /**
     * Only the timers are disposed here. The ad view stays until clearAds is called.
     */
    override fun onDetached() {
        delayDisposable?.dispose()
        skipDisposable?.dispose()
    }

    /**
     * First snaps the action views to full alpha through animateAlpha's zero-duration branch. If
     * the scale changed, it then fades _FullView from the stored scale to the new one over 500 ms.
     * For example, stored 0.5 and new 1 fades from 0.5 to 1, and item.scale becomes 1 immediately,
     * so a rebind during the fade uses 1.
     */
    fun setScale(scale: Float) {
        animateAlpha(1f, 0L, 0L)
        item?.let {
            if (it.scale == scale) return
            _FullView.animate().cancel()
            _FullView.alpha = it.scale
            _FullView.animate()
                    .alpha(scale)
                    .withEndAction { _FullView.alpha = scale }
                    .setDuration(500)
                    .start()
            it.scale = scale
        }
    }

    /**
     * Running fades are cancelled first, so their end actions never overwrite the new value.
     */
    fun animateAlpha(value: Float, delay: Long, duration: Long) {
        _EditView.animate().cancel()
        _WriteTextView.animate().cancel()
        _CommentView.animate().cancel()
        _ShareTextView.animate().cancel()
        _CommentTextViewCount.animate().cancel()
        // With zero duration the alpha is set directly and delay is ignored.
        if (duration == 0L) {
            _EditView.alpha = value
            _WriteTextView.alpha = value
            _CommentView.alpha = value
            _ShareTextView.alpha = value
            _CommentTextViewCount.alpha = value
        } else {
            _EditView.animate()
                    .alpha(value)
                    .withEndAction { _EditView.alpha = value }
                    .setDuration(duration)
                    .setStartDelay(delay)
                    .start()
            _WriteTextView.animate()
                    .alpha(value)
                    .withEndAction { _WriteTextView.alpha = value }
                    .setDuration(duration)
                    .setStartDelay(delay)
                    .start()
            _CommentView.animate()
                    .alpha(value)
                    .withEndAction { _CommentView.alpha = value }
                    .setDuration(duration)
                    .setStartDelay(delay)
                    .start()
            _ShareTextView.animate()
                    .alpha(value)
                    .withEndAction { _ShareTextView.alpha = value }
                    .setDuration(duration)
                    .setStartDelay(delay)
                    .start()
            _CommentTextViewCount.animate()
                    .alpha(value)
                    .withEndAction { _CommentTextViewCount.alpha = value }
                    .setDuration(duration)
                    .setStartDelay(delay)
                    .start()
        }
    }

    // After the delay, marks the current item as expanded and reports its video
    fun scheduleAdDelay(delay: Long) {
        // Does nothing when the item is already expanded.
        item?.let { i -> if (i.isExpanded) return }
        // A timer that is still pending is kept rather than restarted, so repeated calls do not
        // push the expansion back.
        delayDisposable?.let { d -> if (!d.isDisposed) return }
        delayDisposable?.dispose()
        // Observable.timer runs on the computation scheduler, and the result is moved to the main
        // thread, so the flag and the event are set on the main thread.
        delayDisposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
            // The item is read when the timer fires, so it is whichever item is bound at that
            // moment. It is marked expanded before its ContentTypeEvent is posted.
            item?.let {
                it.isExpanded = true
                _EventSubject.onNext(ContentTypeEvent(it.contentVideo.contentId, it.contentVideo.source, 0, null, ContentTypeEvent.ContentType.VIDEO))
            }
        }, ErrorConsumer())
    }

}
