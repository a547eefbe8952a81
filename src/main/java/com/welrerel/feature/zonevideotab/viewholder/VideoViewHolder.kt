/*
 * Binds a VideoItem into a video card and reports taps and plays through the shared event subject.
 * setItem compares the incoming item with the one still held from the last bind and touches each
 * view only when the inputs it depends on differ, then hands the item to super.setItem. Taps on
 * the full view and share view post OpenVideoEvent and ShareVideoEvent for the bound content.
 * schedulePlay starts a one-shot timer that marks the item played and posts a ContentTypeEvent,
 * and onDetached disposes that timer.
 */
package com.welrerel.feature.zonevideotab.viewholder

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import binding.ViewBinder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.event.BlankEvent
import com.welrerel.app.event.ContentTypeEvent
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.createPillBackground
import com.welrerel.app.theme.createVideoCommentIcon
import com.welrerel.app.theme.createVideoShareIcon
import com.welrerel.app.theme.fillColorOf
import com.welrerel.app.theme.iconChanged
import com.welrerel.app.theme.primaryColorOf
import com.welrerel.app.theme.secondaryColorOf
import com.welrerel.app.theme.strokeOrFillChanged
import com.welrerel.app.theme.textColorOf
import com.welrerel.app.util.AspectRatioUtil
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.app.view.RoundMaskView
import com.welrerel.app.view.ZoneVideoCoverView
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.zonevideotab.event.OpenVideoEvent
import com.welrerel.feature.zonevideotab.event.ShareVideoEvent
import com.welrerel.feature.zonevideotab.item.VideoItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

open class VideoViewHolder(
    parent: ViewGroup,
    id: Int,
    private val requestOptions: RequestOptions,
    private val glide: RequestManager,
    private val eventSubject: Subject<Any>
) : ItemViewHolder<VideoItem>(parent, id) {

    /**
     * The pending play timer from schedulePlay; null until the first call, then left in place
     * whether disposed or not.
     */
    private var disposable: Disposable? = null

    /**
     * Optional, so layouts without this view give null; such cards then get no open-video listener
     * and no aspect ratio.
     */
    internal val fullView: View? by ViewBinder.bindOptionalView(this, R.id.video_v_full)

    private val coverView: ImageView by ViewBinder.bindView(this, com.zalo.news.R.id.video_iv_cover)

    private val playView: ImageView by ViewBinder.bindView(this, com.zalo.news.R.id.video_iv_play)

    private val durationView: TextView by ViewBinder.bindView(this, R.id.video_tv_duration)

    private val containerLayout: FrameLayout by ViewBinder.bindView(this, R.id.video_fl_video)

    private val maskView: View by ViewBinder.bindView(this, R.id.video_mask)

    private val titleView: TextView by ViewBinder.bindView(this, com.zalo.news.R.id.video_tv_title)

    private val publisherView: TextView by ViewBinder.bindView(this, R.id.video_tv_publisher)

    private val timeView: TextView by ViewBinder.bindView(this, R.id.video_tv_time)

    private val shareView: TextView by ViewBinder.bindView(this, R.id.video_iv_share)

    private val commentTextView: TextView by ViewBinder.bindView(this, R.id.video_tv_comment)

    /**
     * Listeners are set once per holder and read this.item when tapped, so they act on whatever
     * item is bound at that moment.
     */
    init {
        fullView?.setOnClickListener { postOpenVideo() }
        shareView.setOnClickListener { postShareVideo() }
    }

    /**
     * container and videoContainer both return the same FrameLayout.
     */
    val container: ViewGroup
        get() = containerLayout

    val videoContainer: ViewGroup
        get() = containerLayout

    val coverImage: ImageView
        get() = coverView

    override fun setItem(item: VideoItem) {

        // this.item is still the previously bound item here, or null on the first bind, which
        // makes every check below apply unconditionally.
        val oldItem = this.item
        val data = item.videoContent
        val theme = item.theme
        if (oldItem == null || oldItem.videoContent.body.duration != data.body.duration) {
            if (!data.body.isShowDuration) {
                durationView.visibility = View.GONE
            } else {
                durationView.visibility = View.VISIBLE
                durationView.text = data.body.duration
            }
        }
        if (oldItem == null || oldItem.videoContent.title != data.title) {
            titleView.text = TextFormatter.format(data.title)
        }

        // When the title was not just reset above, the new size alone is applied and followed by
        // an explicit requestLayout.
        if (oldItem == null || oldItem.textSize != item.textSize) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize)
            if (oldItem != null && oldItem.videoContent.title == data.title) {
                titleView.requestLayout()
            }
        }
        if (oldItem == null || oldItem.videoContent.publisherName != data.publisherName) {
            // A null or empty name hides the label; otherwise the name fills the lbPublisher1
            // string resource.
            if (data.publisherName == null || data.publisherName.isEmpty()) {
                publisherView.visibility = View.GONE
            } else {
                publisherView.visibility = View.VISIBLE
                publisherView.text = itemView.context.getString(R.string.lbPublisher1, data.publisherName)
            }
        }
        if (oldItem == null || oldItem.time != item.time) {
            timeView.text = item.time
        }

        if (oldItem == null || oldItem.videoContent.commentCount != data.commentCount) {
            // A zero or negative count hides the label; a count of 12 shows the text 12.
            if (data.commentCount > 0) {
                commentTextView.visibility = View.VISIBLE
                commentTextView.text = data.commentCount.toString()
            } else {
                commentTextView.visibility = View.GONE
            }
        }

        // The ratio is recomputed only when width or height changes, and it is applied only if the
        // full view is a ZoneVideoCoverView.
        if (oldItem == null || oldItem.videoContent.body.width != data.body.width || oldItem.videoContent.body.height != data.body.height) {
            (fullView as? ZoneVideoCoverView)?.setRatio(AspectRatioUtil.ratioOf(data.body.width, data.body.height))
        }

        // Reloading only on a changed URL keeps rebinds with the same cover from starting a new
        // Glide request.
        if (oldItem == null || oldItem.coverUrl != item.coverUrl) {
            glide.load(item.coverUrl)
                .apply(requestOptions)
                .into(coverView)
        }

        if (oldItem == null || oldItem.videoContent.url != data.url) {
            if (data.url == null || data.url.isEmpty()) {
                shareView.visibility = View.GONE
            } else {
                shareView.visibility = View.VISIBLE
            }
        }

        // Posted on every bind while the item is unplayed, whether or not anything else changed.
        if (!item.played) {
            eventSubject.onNext(BlankEvent())
        }

        // Dark cards get a pill background built from the theme; light cards are handled by the
        // plain fill color branch below, and each mask cast skips a mask of the other type.
        if ((oldItem == null || oldItem.dark != item.dark || strokeOrFillChanged(oldItem.theme, theme))
            && item.dark) {
            itemView.background = theme.createPillBackground(itemView.context)
        }

        if ((oldItem == null || oldItem.dark != item.dark || oldItem.theme.textColorOf() != theme.textColorOf())
            && item.dark) {
            (maskView as? RoundMaskImageView)?.setColor(theme.textColorOf())
        }

        if ((oldItem == null || oldItem.dark != item.dark || oldItem.theme.fillColorOf() != theme.fillColorOf())
            && !item.dark) {
            itemView.setBackgroundColor(theme.fillColorOf())
            (maskView as? RoundMaskView)?.setColor(theme.fillColorOf())
        }

        // The title takes the primary color; publisher, time and comment count share the secondary
        // color.
        if (oldItem == null || oldItem.theme.primaryColorOf() != theme.primaryColorOf()) {
            titleView.setTextColor(theme.primaryColorOf())
        }
        if (oldItem == null || oldItem.theme.secondaryColorOf() != theme.secondaryColorOf()) {
            publisherView.setTextColor(theme.secondaryColorOf())
            timeView.setTextColor(theme.secondaryColorOf())
            commentTextView.setTextColor(theme.secondaryColorOf())
        }

        // The comment icon is rebuilt only while the count is positive, which is when the label is
        // visible.
        if ((oldItem == null || oldItem.videoContent.commentCount != data.commentCount || iconChanged(oldItem.theme, theme))
            && data.commentCount > 0) {
            commentTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, theme.createVideoCommentIcon(itemView.context), null)
        }

        // Any non-null URL gets the icon, including an empty one whose share view was hidden
        // above.
        if ((oldItem == null || oldItem.videoContent.url != data.url || iconChanged(oldItem.theme, theme))
            && data.url != null) {
            shareView.setCompoundDrawablesWithIntrinsicBounds(null, null, theme.createVideoShareIcon(itemView.context), null)
        }

        // Called last because every comparison above reads this.item as the previous item.
        super.setItem(item)
    }

    /**
     * Disposing stops a pending timer from marking the item or posting after detach; a disposed
     * timer also lets the next schedulePlay start a fresh one.
     */
    override fun onDetached() {
        disposable?.dispose()
    }

    // After the delay, marks the item as played and posts its event once; skipped while a timer is pending.
    fun schedulePlay(delay: Long) {
        // A live timer makes later calls return, so the delay is not restarted: with a 1000 ms
        // delay, calls at 0 and 300 ms fire once, at 1000 ms.
        val item = this.item
        if (item != null && item.played) {
            return
        }

        if (disposable != null && !disposable!!.isDisposed()) {
            return
        }

        disposable?.dispose()
        // Observable.timer emits on the computation scheduler by default; observeOn moves the
        // callback to the main thread before it touches the item.
        disposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            // this.item is read again when the timer fires, so if the holder was rebound during
            // the delay, the newly bound item is the one marked played.
            val item = this.item
            if (item != null) {
                item.played = true
                // An index stored in the item wins; only a null index falls back to the holder's
                // adapterPosition.
                val index = item.index ?: adapterPosition
                eventSubject.onNext(ContentTypeEvent(
                    item.videoContent.videoId,
                    item.videoContent.body.source,
                    index,
                    item.videoContent.serverIndex,
                    ContentTypeEvent.ContentType.VIDEO
                ))
            }
        }, ErrorConsumer())
    }

    /**
     * Does nothing when no item is bound yet.
     */
    private fun postOpenVideo() {
        val videoContent = item?.videoContent ?: return
        eventSubject.onNext(OpenVideoEvent(videoContent))
    }

    private fun postShareVideo() {
        val videoContent = item?.videoContent ?: return
        eventSubject.onNext(ShareVideoEvent(videoContent))
    }

}
