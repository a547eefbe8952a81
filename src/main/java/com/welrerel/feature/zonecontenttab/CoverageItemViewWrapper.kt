/*
 * A touchable list row that shows one coverage content item and reports touches to a shared event
 * subject. bind stores the position, item and subject, then fills in the title, publisher, time,
 * description and comment views. The touch listener installed in init reads those stored fields,
 * so touches before the first bind emit nothing. A press emits ResultEvent(false), a release or
 * cancel emits ResultEvent(true), and only a release also emits a ContentPosition for the bound
 * item.
 */
package com.welrerel.feature.zonecontenttab

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import binding.bindBool
import binding.bindView
import com.welrerel.app.text.TextFormatter
import com.welrerel.event.ResultEvent
import com.welrerel.feature.zonecontenttab.event.ContentPosition
import com.welrerel.feature.zonecontenttab.item.ZoneContentItem
import com.zalo.news.R
import io.reactivex.subjects.Subject

class CoverageItemViewWrapper : RelativeLayout {
    private val _TitleView: TextView by bindView(R.id.content_tv_title)
    private val _PublisherView: TextView by bindView(R.id.content_tv_publisher)
    private val _TimeView: TextView by bindView(R.id.content_tv_time)
    private val _CommentView: TextView by bindView(com.welrerel.R.id.content_tv_comment)
    private val _DescView: TextView by bindView(com.welrerel.R.id.content_tv_desc)
    private val _IsPhone: Boolean by bindBool(com.welrerel.R.bool.isPhone)
    private var coverageItem: ZoneContentItem? = null
    /**
     * This is null until bind, and touch events are dropped while it is null.
     */
    private var eventSubject: Subject<Any>? = null
    /**
     * This is reported in ContentPosition and stays 0 until bind sets it.
     */
    private var position: Int = 0

    init {
        setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    eventSubject?.onNext(ResultEvent(false, null))
                }
                MotionEvent.ACTION_UP -> {
                    eventSubject?.onNext(ResultEvent(true, null))
                    coverageItem?.let {
                        // This is emitted after ResultEvent(true), so subscribers see the release
                        // before the selected position.
                        eventSubject?.onNext(ContentPosition(it.content, it.content.source, position))
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    eventSubject?.onNext(ResultEvent(true, null))
                }
            }
            // Returning true consumes every touch, so the row receives the whole gesture through
            // ACTION_UP or ACTION_CANCEL, and no click handling runs.
            return@setOnTouchListener true
        }
    }

    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    fun bind(position: Int, coverageItem: ZoneContentItem, eventSubject: Subject<Any>) {
        this.position = position
        this.coverageItem = coverageItem
        this.eventSubject = eventSubject
        val content = coverageItem.content
        // On phones the description is always hidden. Elsewhere it is filled in every time but
        // shown only for sticky items.
        if (_IsPhone) {
            _DescView.visibility = View.GONE
        } else {
            _DescView.text = TextFormatter.format(coverageItem.content.description)
            // The text size in sp comes from the item's height field; for example, a height of 14
            // gives 14sp.
            _DescView.setTextSize(TypedValue.COMPLEX_UNIT_SP, coverageItem.height.toFloat())
            if (coverageItem.isSticky) {
                _DescView.visibility = View.VISIBLE
            } else {
                _DescView.visibility = View.GONE
            }
        }
        _TitleView.text = TextFormatter.format(coverageItem.title)
        // The title text size in sp comes from the item's width field.
        _TitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, coverageItem.width.toFloat())
        val showTime = coverageItem.timeLabel
        // When a time label exists, the publisher name goes into the lbPublisher1 format string.
        // Otherwise the bare name is shown.
        if (showTime.isNullOrEmpty()) {
            _PublisherView.text = content.publisherName
        } else {
            _PublisherView.text = context.getString(com.welrerel.R.string.lbPublisher1, content.publisherName)
        }
        _TimeView.text = coverageItem.timeLabel
        // A null or empty label uses GONE, so the time view takes no space.
        if (coverageItem.timeLabel.isNullOrEmpty()) {
            _TimeView.visibility = View.GONE
        } else {
            _TimeView.visibility = View.VISIBLE
        }
        // With zero or negative counts the view is hidden and its text is left unchanged.
        if (content.commentCount > 0) {
            _CommentView.visibility = View.VISIBLE
            _CommentView.text = content.commentCount.toString()
            // The count picks the end-side icon: 0 gives the plain icon, 1 the hot icon, 2 the
            // two-item icon, and any other value, including 3 or more or a negative count, the
            // three-item icon.
            when (coverageItem.count) {
                0 -> _CommentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.welrerel.R.drawable.home_icon_comment_quantity, 0)
                1 -> _CommentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.welrerel.R.drawable.home_icon_comment_quantity_hot, 0)
                2 -> _CommentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.welrerel.R.drawable.home_icon_comment_quantity_hot_2items, 0)
                else -> _CommentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.welrerel.R.drawable.home_icon_comment_quantity_hot_3items, 0)
            }
        } else {
            _CommentView.visibility = View.GONE
        }
    }
}
