/*
 * Shows a horizontally paged list of top comments under a coloured title, passing the comments to
 * a TopCommentAdapter. A page listener logs a swipe from page 0 to 1 and one from page 1 to 2
 * through the app's event logger. currentPage is shared between that listener and setItem, which
 * resets it and the pager to the first page whenever the comments or header change, so each new
 * list starts a fresh swipe sequence. Header colours are reapplied only when they differ from the
 * previous item's.
 */
package com.welrerel.feature.content.viewholder

import android.support.v4.view.ViewPager
import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.feature.content.TopCommentAdapter
import com.welrerel.feature.content.item.CommentListItem
import com.zalo.news.R
import io.reactivex.subjects.Subject
import com.welrerel.app.theme.fillColorOf
import com.welrerel.app.theme.strokeColorOf

class ContentPagerHolder(
    parent: ViewGroup, viewType: Int,
    avatarRequestOptions: RequestOptions,
    glide: RequestManager,
    eventSubject: Subject<Any>
) : ItemViewHolder<CommentListItem>(parent, viewType) {

    private val titleView by bindView<TextView>(R.id.content_tv_title)
    private val viewPager by bindView<ViewPager>(R.id.content_vp)
    private val pagerAdapter = TopCommentAdapter(avatarRequestOptions, glide, eventSubject)

    /**
     * Last selected page, compared with each newly selected position to detect the two logged
     * forward swipes.
     */
    private var currentPage: Int = 0

    init {
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // The logger is looked up from the application component on every page change
                // rather than kept by the holder.
                val logger = ComponentResolver.resolveComponent(itemView.context.applicationContext, AppComponent::class.java).eventLogger
                if (currentPage == 0 && position == 1)
                    logger.logEventRes(com.welrerel.R.string.logTopCommentSwipeO1)
                if (currentPage == 1 && position == 2)
                    logger.logEventRes(com.welrerel.R.string.logTopCommentSwipeO2)
                currentPage = position
            }
        })

        viewPager.clipToPadding = false
        // With clipToPadding off, neighbouring pages show within the pager's padding, and the gap
        // between pages is half the left padding.
        viewPager.pageMargin = viewPager.paddingLeft / 2
    }

    override fun setItem(item: CommentListItem) {
        val oldItem = this.item
        val header = item.header

        if (oldItem?.run { comments != item.comments || this.header != item.header } != false) {
            pagerAdapter.setItems(item.comments)
            viewPager.currentItem = 0
            currentPage = 0
        }
        if (oldItem?.run { this.header.strokeColorOf() != header.strokeColorOf() } != false) {
            itemView.setBackgroundColor(header.strokeColorOf())
        }
        if (oldItem?.run { this.header.fillColorOf() != header.fillColorOf() } != false) {
            titleView.setTextColor(header.fillColorOf())
        }
        super.setItem(item)
    }
}
