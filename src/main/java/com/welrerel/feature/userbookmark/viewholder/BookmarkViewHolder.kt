/*
 * Binds a bookmark banner item to a row that holds a message and a button, and turns taps into
 * events. setItem compares the incoming item with the one kept from the previous bind. It touches
 * only the views whose text or resolved style color changed, then stores the new item through the
 * superclass. Both click listeners read that stored item and post a BookmarkEvent with its checked
 * flag to the shared subject, so a tap before any bind posts nothing.
 */
package com.welrerel.feature.userbookmark.viewholder

import android.view.ViewGroup
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.BubbleStyles.createBubbleBackground
import com.welrerel.app.theme.BubbleStyles.hasFillChanged
import com.welrerel.app.theme.BubbleStyles.resolveBorderColor
import com.welrerel.app.theme.BubbleStyles.resolveFillColor
import com.welrerel.app.theme.BubbleStyles.resolveTextColor
import com.welrerel.app.text.TextFormatter
import com.welrerel.feature.userbookmark.event.BookmarkEvent
import com.welrerel.feature.userbookmark.item.BookmarkBannerItem
import io.reactivex.subjects.Subject

class BookmarkViewHolder(parent: ViewGroup, layoutId: Int, private val eventSubject: Subject<Any>
) : ItemViewHolder<BookmarkBannerItem>(parent, layoutId) {
    private val messageView = itemView.findViewById(R.id.userhistory_tv_message) as TextView
    private val buttonView = itemView.findViewById(R.id.userhistory_tv_button) as TextView

    init {
        itemView.setOnClickListener { postItemClick() }
        buttonView.setOnClickListener { postButtonClick() }
    }

    // Only views whose value differs from the previously bound item are updated
    override fun setItem(item: BookmarkBannerItem) {
        // Read before super.setItem replaces it. It is null on the first bind, which forces every
        // view to be set.
        val oldItem = this.item
        val style = item.style
        if (oldItem == null || oldItem.message != item.message) {
            messageView.text = TextFormatter.format(item.message)
        }
        if (oldItem == null || oldItem.buttonText != item.buttonText) {
            buttonView.text = TextFormatter.format(item.buttonText)
        }
        // Colors are compared after resolving, so a style change that resolves to the same color
        // skips the view update.
        if (oldItem == null || resolveTextColor(oldItem.style) != resolveTextColor(style)) {
            messageView.setTextColor(resolveTextColor(style))
        }
        if (oldItem == null || resolveFillColor(oldItem.style) != resolveFillColor(style)) {
            itemView.setBackgroundColor(resolveFillColor(style))
        }
        if (oldItem == null || resolveBorderColor(oldItem.style) != resolveBorderColor(style)) {
            buttonView.setTextColor(resolveBorderColor(style))
        }
        // The button background is rebuilt only when hasFillChanged reports a difference, which
        // avoids creating a new drawable on every bind.
        if (oldItem == null || hasFillChanged(oldItem.style, style)) {
            buttonView.background = createBubbleBackground(style, itemView.context)
        }
        // Stays last so the comparisons above run against the previously bound item.
        super.setItem(item)
    }

    private fun postItemClick() {
        item?.let {
            eventSubject.onNext(BookmarkEvent(checked = it.checked))
        }
    }

    /**
     * Posts the same event as a row tap, so subscribers cannot tell the two apart.
     */
    private fun postButtonClick() {
        item?.let {
            eventSubject.onNext(BookmarkEvent(checked = it.checked))
        }
    }
}
