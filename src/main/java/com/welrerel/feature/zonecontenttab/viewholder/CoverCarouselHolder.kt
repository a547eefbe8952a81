/*
 * Shows a zone as two linked, endlessly looping pagers: one with zooming cover images and one with
 * coverage pages, plus a row of progress indicators and a view-more action. The coverage pager
 * leads: each page it selects is mirrored onto the cover pager, refreshes the indicators, restarts
 * a six-second auto-advance timer and schedules a delayed content event. Both pagers treat the
 * first and last adapter positions as padding and jump to the matching real page once one is
 * reached. The timers are started by onAttached and by page changes, and are disposed in
 * onDetached.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import binding.bindBool
import binding.bindDimen
import binding.bindView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.util.DimensionUtil
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.event.BlankEvent
import com.welrerel.app.event.ContentSourceEvent
import com.welrerel.app.theme.BorderStyles
import com.welrerel.app.view.CoverageIndicatorView
import com.welrerel.app.view.FixedWidthRatioFrameLayout
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.app.view.RoundMaskView
import com.welrerel.feature.zonecontenttab.CoverImageAdapter
import com.welrerel.feature.zonecontenttab.CoverageAdapter
import com.welrerel.feature.zonecontenttab.event.TopicCommentInfo
import com.welrerel.feature.zonecontenttab.item.ZoneGroup
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.Objects
import java.util.concurrent.TimeUnit

/**
 * Row holder for a ZoneGroup; eventSubject carries the topic-comment, blank and content-source
 * events that this holder emits, and is also handed to CoverageAdapter.
 */
class CoverCarouselHolder(parent: ViewGroup,
                          layout: Int,
                          coverRequestOptions : RequestOptions,
                          glide : RequestManager,
                          private val eventSubject: Subject<Any>
) : ItemViewHolder<ZoneGroup>(parent, layout) {
    private val viewPager1 by bindView<ViewPager>(R.id.content_vp1)
    private val viewPager2 by bindView<ViewPager>(R.id.content_vp2)
    private val indicatorView by bindView<LinearLayout>(R.id.content_ll_indicator)
    private val maskView by bindView<View>(R.id.masked)
    private val actionView by bindView<TextView>(R.id.zonecontent_tv_action)
    private val flViewMore by bindView<FrameLayout>(R.id.fl_view_more)
    private val indicatorWidth by bindDimen(R.dimen.coverage_indicator_width)
    private val spaceBetweenIndicator by bindDimen(R.dimen.coverage_space_between_indicator)
    private val paddingVertical by bindDimen(R.dimen.contentPaddingVertical)
    private val container by bindView<FixedWidthRatioFrameLayout>(com.zalo.news.R.id.fl_container)

    private val isPhone  by bindBool(R.bool.isPhone)

    /**
     * Both adapters get the same item list in setItem, so positions in the two pagers refer to the
     * same entries.
     */
    private val coverImageAdapter = CoverImageAdapter(coverRequestOptions, glide)

    private val coverageAdapter = CoverageAdapter(eventSubject)

    /**
     * Holds one indicator per real page, at index page minus one, because the padding pages at
     * both ends get none.
     */
    private val indicators = ArrayList<CoverageIndicatorView>()

    /**
     * Subscription handles for the auto-advance interval and the pending content timer; both are
     * disposed on detach.
     */
    private var autoScrollDisposable: Disposable? =null
    private var timerDisposable: Disposable? = null
    /**
     * The entry the pending content timer belongs to, compared by identity in
     * scheduleContentEvent.
     */
    private var timerContentItem: Any? = null

    private val cornerRadius = DimensionUtil.dpToPx(itemView.context, 4f)

    init {
        viewPager1.adapter = coverImageAdapter
        viewPager2.adapter = coverageAdapter
        viewPager1.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> {
                        // Jump from the padding pages at both ends to their real counterparts for endless looping
                        when (viewPager1.currentItem) {
                            // With a count of 5, landing on padding page 0 jumps to page 3 without
                            // animation, and the zoom is restarted on the new view.
                            0 -> {
                                viewPager1.setCurrentItem(coverImageAdapter.count - 2, false)
                                animateCurrentCover()
                            }
                            coverImageAdapter.count - 1 -> {
                                viewPager1.setCurrentItem(1, false)
                                animateCurrentCover()
                            }
                        }
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

            }
        })
        // Page changes are made by user swipes on this pager or by the auto-advance timer.
        viewPager2.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Skips syncing the cover pager for the wrap-around jump made below
            private var syncEnabled = true
            // The cover pager is moved with animation, so its own idle handling above performs any
            // wrap jump it needs.
            override fun onPageSelected(position: Int) {
                if (syncEnabled) {
                    viewPager1.setCurrentItem(position, true)
                    animateCurrentCover()
                }
                syncEnabled = true
                // With a count of 5, selecting page 0 jumps to 3 and selecting page 4 jumps to 1;
                // the jump target then comes back through this method as an ordinary page.
                when (position) {
                    0 -> {
                        syncEnabled = false
                        viewPager2.setCurrentItem(coverageAdapter.count - 2, false)
                    }
                    coverageAdapter.count - 1 -> {
                        syncEnabled = false
                        viewPager2.setCurrentItem(1, false)
                    }
                    else -> {
                        indicators.forEachIndexed { index, indicatorView ->
                            when {
                                // For page 3, indicators 0 and 1 are filled and the rest are
                                // cleared; restartAutoScroll then animates indicator 2 from zero.
                                index < position - 1 -> indicatorView.setPercent(1f)
                                else -> indicatorView.setPercent(0f)
                            }
                            indicatorView.refresh()
                        }
                        // This resets the six-second interval, so after a manual swipe the next
                        // auto-advance comes a full period later.
                        restartAutoScroll()
                    }
                }
                // Runs for every selection, including padding pages; the index check in
                // scheduleContentEvent drops positions past the list.
                scheduleContentEvent()
            }

        })
        // Only one of the two views gets the click handler, chosen by the isPhone resource.
        if (isPhone) {
            actionView.setOnClickListener {
                emitTopicCommentEvent()
            }
        } else {
            flViewMore.setOnClickListener {
                emitTopicCommentEvent()
            }
        }

    }

    /**
     * Reads the bound item, so a click before the first setItem emits nothing.
     */
    private fun emitTopicCommentEvent() {
        item?.let {
            eventSubject.onNext(TopicCommentInfo(it.title, it.zoneId, it.isEmpty, it.topicComment))
        }
    }

    /**
     * super.setItem runs last, so this.item still holds the previous group throughout and every
     * check below compares old against new to skip unchanged work.
     */
    override fun setItem(item: ZoneGroup) {
        val oldItem = this.item
        val newStyle = item.header

        if (isPhone) {
            container.setRatio(4 / 3f)
        } else {
            container.setRatio(16 / 9f)
        }
        // Adapters and indicators are rebuilt only when the item list differs by equals, which
        // keeps the current page and timers across rebinds of the same content.
        if (oldItem == null || !Objects.equals(oldItem.items, item.items)) {
            coverImageAdapter.setItems(item.items)
            coverageAdapter.setItems(item.items)
            indicatorView.removeAllViews()
            indicators.clear()
            if (item.items.size > 1) {
                // Starts on page 1, the first real page, and adds items.size - 2 indicators; with
                // 5 items there are 3, and only the first 2 get a right margin.
                viewPager1.setCurrentItem(1)
                viewPager2.setCurrentItem(1)
                (0 until item.items.size - 2).forEach { position ->
                    val v = CoverageIndicatorView(itemView.context)
                    val lp = LinearLayout.LayoutParams(indicatorWidth, LinearLayout.LayoutParams.MATCH_PARENT)
                    if (position < item.items.size - 3) {
                        lp.rightMargin = spaceBetweenIndicator
                    }
                    indicators.add(v)
                    indicatorView.addView(v, lp)
                }
            } else {
                // A single entry has no padding pages, so it stays at position 0 and no indicators
                // are built.
                viewPager1.setCurrentItem(0)
                viewPager2.setCurrentItem(0)
            }
        }
        // Made visible on every bind and hidden again below while the group is loading.
        flViewMore.visibility = View.VISIBLE

        if (oldItem == null || !Objects.equals(oldItem.subtitle, item.subtitle)) {
            if (item.subtitle.isNullOrEmpty()) {
                actionView.setText(R.string.lbViewMore)
            } else {
                actionView.text = item.subtitle
            }
        }

        // The rounded mask corners and the padding are set only while loading; other binds leave
        // both as they were.
        if (item.isLoading) {
            flViewMore.visibility = View.GONE
            (maskView as? RoundMaskImageView)?.setRadius(
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius
            )
            if (item.isExpanded) {
                itemView.setPadding(0, 0, 0, 0)
            } else {
                itemView.setPadding(paddingVertical, paddingVertical, paddingVertical, paddingVertical)
            }
        }

        // items must not be empty here, since first() throws on an empty list.
        if (!item.items.first().isHidden) {
            eventSubject.onNext(BlankEvent())
        }

        // Each style block reapplies only when its part of the header style, or the expanded
        // state, has changed; expanded groups get a layered border and a mask colour, collapsed
        // ones a flat stroke colour.
        if (oldItem == null || oldItem.isExpanded != item.isExpanded || BorderStyles.hasChanged(oldItem.header, newStyle)) {
            if (item.isExpanded) {
                itemView.background = BorderStyles.createLayeredBorder(newStyle,itemView.context)
            }
        }
        if (oldItem == null || oldItem.isExpanded != item.isExpanded || BorderStyles.resolveBackgroundColor(oldItem.header) != BorderStyles.resolveBackgroundColor(newStyle)) {
            if (item.isExpanded) {
                (maskView as? RoundMaskImageView)?.setColor(BorderStyles.resolveBackgroundColor(newStyle))
            }
        }
        if (oldItem == null || oldItem.isExpanded != item.isExpanded || BorderStyles.resolveStrokeColor(oldItem.header) != BorderStyles.resolveStrokeColor(newStyle)) {
            if (!item.isExpanded) {
                itemView.setBackgroundColor(BorderStyles.resolveStrokeColor(newStyle))
                (maskView as? RoundMaskView)?.setColor(BorderStyles.resolveStrokeColor(newStyle))
            }
        }
        if (oldItem == null || BorderStyles.resolveIconColor(oldItem.header) != BorderStyles.resolveIconColor(newStyle)) {
                actionView.setTextColor(BorderStyles.resolveIconColor(newStyle))
        }
        if (oldItem == null || BorderStyles.hasIconChanged(oldItem.header, newStyle)) {
                actionView.setCompoundDrawablesWithIntrinsicBounds(
                    BorderStyles.createIconDrawable(newStyle,itemView.context),
                    null,
                    null,
                    null
                )

        }
        // Stores the new item; the click handler, restartAutoScroll and scheduleContentEvent read
        // it from here.
        super.setItem(item)
    }


    /**
     * Restarts the zoom and the auto-advance each time the row is attached, because onDetached
     * stops the timers.
     */
    override fun onAttached() {
        animateCurrentCover()
        restartAutoScroll()
    }

    override fun onDetached() {
        autoScrollDisposable?.dispose()
        timerDisposable?.dispose()
    }

    /**
     * Marks the visible coverage entry as hidden after a delay and then emits its content-source
     * event; entries already hidden are skipped, so each entry fires at most once through this
     * path.
     */
    fun scheduleContentEvent() {
        val item = this.item ?: return
        // Guards positions beyond the list, such as the trailing padding page, before indexing.
        if (viewPager2.currentItem >= item.items.size) return
        val contentItem = item.items[viewPager2.currentItem]
        if (contentItem.isHidden) return
        // A pending timer for the same item is kept rather than restarted. Repeated calls from
        // the wrap-around jump do not stack timers.
        if (timerDisposable?.isDisposed == false && timerContentItem === contentItem) return
        timerDisposable?.dispose()
        timerContentItem = contentItem
        // updatedAt is used as the delay in milliseconds. The callback runs on the main thread.
        timerDisposable = Observable.timer(item.updatedAt, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    contentItem.isHidden = true
                    val content = contentItem.content
                    eventSubject.onNext(ContentSourceEvent(content.contentId, contentItem.source,
                            contentItem.rank, content.serverIndex, null))
                }, ErrorConsumer())
    }

    /**
     * Clears the zoom on every cover view the adapter returns, including off-screen ones, so only
     * one view is ever scaled up.
     */
    private fun animateCurrentCover() {
        (0 until coverImageAdapter.count).forEach { position ->
            val view = coverImageAdapter.getView(position) as ImageView?
            view ?: return@forEach
            view.animate().cancel()
            view.scaleX = 1f
            view.scaleY = 1f
        }
        // Posting defers the lookup until after pending layout, so the current item reflects any
        // page jump just made.
        viewPager1.post {
            val currentImageView = coverImageAdapter.getView(viewPager1.currentItem) as ImageView?
            currentImageView ?: return@post
            // Zooms to 1.2x over 6000 ms, the same length as the auto-advance interval, so the
            // zoom ends as the page turns.
            currentImageView.animate().scaleX(1.2f).scaleY(1.2f).setDuration(6000).start()
        }
    }

    /**
     * Fills the current page's indicator over six seconds, matching the auto-advance period.
     */
    private fun animateActiveIndicator() {
        val position = viewPager2.currentItem - 1
        // Skips positions with no indicator, such as the trailing padding page.
        if (indicators.size <= position) return
        indicators[position].setPercent(0f)
        indicators[position].animateProgress(6000)
    }

    private fun restartAutoScroll() {
        val item = this.item ?: return
        // A single entry has nothing to scroll to, so no timer is started.
        if (item.items.size < 2) return
        animateActiveIndicator()
        autoScrollDisposable?.dispose()
        // Each tick only advances the coverage pager; onPageSelected then syncs the covers and
        // calls this method again, replacing the interval with a fresh one.
        autoScrollDisposable = Observable.interval(6, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    viewPager2.setCurrentItem(viewPager2.currentItem + 1, true)
                }
    }
}
