/*
 * Binds an InfographicItem to a list row made of a background image, an avatar inside a ratio
 * frame, an optional HTML title and an optional action label. setItem compares the new item with
 * the one bound before it and skips most view updates whose inputs are unchanged. It calls
 * super.setItem last, so the new item becomes the baseline for the next comparison. Avatar and
 * action clicks, blank events and the delayed exposure event all go out through the shared
 * eventSubject. scheduleDelayedExpose starts a one-shot timer that onDetached disposes.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.event.BlankEvent
import com.welrerel.app.event.ContentTypeEvent
import com.welrerel.app.theme.createIconDrawable
import com.welrerel.app.theme.createTabDrawable
import com.welrerel.app.theme.getBackgroundColor
import com.welrerel.app.theme.getBorderColor
import com.welrerel.app.theme.getDividerColor
import com.welrerel.app.theme.getRippleColor
import com.welrerel.app.theme.hasIconChanged
import com.welrerel.app.theme.hasColorChanged
import com.welrerel.app.view.FixedWidthRatioFrameLayout
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.device.util.DimensionUtil
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.zonecontenttab.event.SectionScheme
import com.welrerel.feature.zonecontenttab.item.InfographicItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit

class InfographicViewHolder(
    parent: ViewGroup,
    viewType: Int,
    private val coverRequestOptions: RequestOptions,
    private val glide: RequestManager,
    private val eventSubject: Subject<Any>
) : ItemViewHolder<InfographicItem>(parent, viewType) {
    /**
     * Four dp converted to pixels once per holder and used for the avatar mask corners.
     */
    private val cornerRadius = DimensionUtil.dpToPx(itemView.context, 4f)

    /**
     * These are getters, so each access runs findViewById again and nothing is cached.
     */
    private val backgroundView: ImageView get() = itemView.findViewById(R.id.infographic_iv_background)
    private val avatarFrame: FixedWidthRatioFrameLayout get() = itemView.findViewById(R.id.infographic_fl_avatar)
    private val avatarView: ImageView get() = itemView.findViewById(R.id.infographic_iv_avatar)
    private val actionView: TextView get() = itemView.findViewById(R.id.zonecontent_tv_action)
    private val titleView: TextView get() = itemView.findViewById(R.id.infographic_tv_title)
    private val rootView: View get() = itemView.findViewById(R.id.infographic_ll_root)

    private val paddingVertical: Int get() = itemView.resources.getDimensionPixelSize(R.dimen.contentPaddingVertical)

    /**
     * Pending exposure timer. It is null before the first schedule, and a disposed one counts as
     * not running.
     */
    private var timerDisposable: Disposable? = null

    /**
     * The listeners are set once and read this.item only when clicked, so they act on whatever
     * item is bound at that moment.
     */
    init {
        avatarView.setOnClickListener { openImageTarget() }
        actionView.setOnClickListener { openActionTarget() }
    }

    override fun setItem(item: InfographicItem) {
        // This still holds the previously bound item (null on the first bind) because
        // super.setItem runs only at the end.
        val item0 = this.item
        val style = item.style

        if (item0 == null || item0.ratio != item.ratio) {
            avatarFrame.setRatio(item.ratio)
        }

        if (item0 == null || item0.actionText != item.actionText) {
            // A null or empty label falls back to lbViewMore. The hasAction check below then hides
            // the label anyway.
            if (item.actionText.isNullOrEmpty()) {
                actionView.setText(R.string.lbViewMore)
            } else {
                actionView.text = item.actionText
            }
        }

        if (item0 == null || item0.imageUrl != item.imageUrl) {
            // Clearing cancels any pending Glide load. INVISIBLE keeps the view's layout space.
            if (item.imageUrl.isNullOrEmpty()) {
                glide.clear(backgroundView)
                backgroundView.visibility = View.INVISIBLE
            } else {
                glide.load(item.imageUrl)
                    .apply(coverRequestOptions)
                    .into(backgroundView)
                backgroundView.visibility = View.VISIBLE
            }
        }

        // The imageUrl is part of this check because its presence decides whether the avatar load
        // uses coverRequestOptions.
        if (item0 == null
            || item0.imageUrl != item.imageUrl
            || item0.avatarUrl != item.avatarUrl
        ) {
            when {
                item.avatarUrl.isNullOrEmpty() -> {
                    glide.clear(avatarView)
                }
                // With no background image, the avatar takes the cover options. With a background,
                // the else branch loads the avatar plain.
                item.imageUrl.isNullOrEmpty() -> {
                    glide.load(item.avatarUrl)
                        .apply(coverRequestOptions)
                        .into(avatarView)
                }
                else -> {
                    glide.load(item.avatarUrl)
                        .into(avatarView)
                }
            }
        }

        val hasTitle = !item.title.isNullOrEmpty()
        // Both text and scheme are needed. For example, text with a null actionScheme leaves the
        // label GONE.
        val hasAction = !item.actionText.isNullOrEmpty()
            && !item.actionScheme.isNullOrEmpty()

        // An empty title leaves the old text in place, but the view is hidden below.
        if ((item0 == null || item0.title != item.title) && hasTitle) {
            titleView.text = TextFormatter.toHtml(item.title)
        }

        actionView.visibility = when {
            hasAction -> View.VISIBLE
            else -> View.GONE
        }

        titleView.visibility = when {
            hasTitle -> View.VISIBLE
            else -> View.GONE
        }

        // Rounded rows drop vertical padding. The last two mask radii become 0 when the action
        // label is shown.
        if (item.isRounded) {
            rootView.setPadding(rootView.paddingLeft, 0, rootView.paddingRight, 0)

            (avatarView as? RoundMaskImageView)?.setRadius(
                cornerRadius,
                cornerRadius,
                if (hasAction) 0f else cornerRadius,
                if (hasAction) 0f else cornerRadius
            )
        } else {
            // Vertical padding applies only where nothing sits at that edge. For example, a title
            // with no action gives top 0 and bottom paddingVertical.
            rootView.setPadding(rootView.paddingLeft,
                if (hasTitle) 0 else paddingVertical,
                rootView.paddingRight,
                if (hasAction) 0 else paddingVertical
            )
        }

        // Fires on every bind until the item has been marked exposed.
        if (!item.isExposed) {
            eventSubject.onNext(BlankEvent())
        }

        // Runs only when scale is above 1, duration is positive and imageUrl is non-null.
        if (item.scale > 1 && item.duration > 0 && item.imageUrl != null) {
            animateScale(item.scale, item.duration)
        }

        // The tab drawable is rebuilt when rounding turns on or the style's colors change.
        if ((item0 == null || item0.isRounded != item.isRounded || item0.style.hasColorChanged(style))
            && item.isRounded
        ) {
            rootView.background = style.createTabDrawable(itemView.context)
        }

        if ((item0 == null || item0.isRounded != item.isRounded || item0.style.getRippleColor() != style.getRippleColor())
            && item.isRounded
        ) {
            (avatarView as? RoundMaskImageView)?.setColor(style.getRippleColor())
        }

        // Non-rounded rows use the border color for both the root background and the avatar mask.
        if ((item0 == null || item0.isRounded != item.isRounded || item0.style.getBorderColor() != style.getBorderColor())
            && !item.isRounded
        ) {
            rootView.setBackgroundColor(style.getBorderColor())
            (avatarView as? RoundMaskImageView)?.setColor(style.getBorderColor())
        }

        // The title takes the style's background color, and the action label takes the divider
        // color.
        if (item0 == null || item0.style.getBackgroundColor() != style.getBackgroundColor()) {
            titleView.setTextColor(style.getBackgroundColor())
        }

        if (item0 == null || item0.style.getDividerColor() != style.getDividerColor()) {
            actionView.setTextColor(style.getDividerColor())
        }

        if (item0 == null || item0.style.hasIconChanged(style)) {
            // The icon goes in the start (left) slot of the action label.
            actionView.setCompoundDrawablesWithIntrinsicBounds(
                style.createIconDrawable(itemView.context),
                null, null, null
            )
        }

        super.setItem(item)
    }

    /**
     * Stops a pending timer from firing after detach. The field stays non-null but disposed, so a
     * later schedule can start a new timer.
     */
    override fun onDetached() {
        timerDisposable?.dispose()
    }

    // Marks the item as exposed once the delay has passed, unless a timer is still running.
    fun scheduleDelayedExpose(delayMillis: Long) {
        val item = this.item
        if (item == null || !item.isExposed) {
            // A live timer is left running rather than restarted, so repeated calls do not push
            // the delay back.
            if (timerDisposable == null || timerDisposable!!.isDisposed) {
                timerDisposable?.dispose()
                // Observable.timer emits on a background scheduler. observeOn moves the flag
                // change and the event onto the main thread.
                timerDisposable = io.reactivex.Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The item is read again when the timer fires, so if the holder was
                        // rebound meanwhile, the current item is the one marked.
                        val item0 = this.item
                        if (item0 != null) {
                            item0.isExposed = true
                            eventSubject.onNext(
                                ContentTypeEvent(
                                    item0.id,
                                    "",
                                    item0.position,
                                    null,
                                    ContentTypeEvent.ContentType.INFOGRAPHIC
                                )
                            )
                        }
                    }, ErrorConsumer())
            }
        }
    }

    /**
     * The scale restarts from 1 each time. Duration is in seconds, so a duration of 3 gives 3000
     * ms.
     */
    private fun animateScale(scale: Float, duration: Int) {
        backgroundView.let {
            it.animate().cancel()
            it.scaleX = 1f
            it.scaleY = 1f
            it.animate()
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(duration * 1000L)
                .start()
        }
    }

    /**
     * Does nothing when no item is bound or the item has no imageScheme. Otherwise it emits a
     * SectionScheme with the item's id and position.
     */
    private fun openImageTarget() {
        val item = this.item ?: return
        val scheme = item.imageScheme ?: return
        eventSubject.onNext(SectionScheme(item.id, scheme, item.position))
    }

    /**
     * Same as openImageTarget but uses actionScheme.
     */
    private fun openActionTarget() {
        val item = this.item ?: return
        val scheme = item.actionScheme ?: return
        eventSubject.onNext(SectionScheme(item.id, scheme, item.position))
    }
}
