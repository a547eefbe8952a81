/*
 * Binds a HistoryItem to a row with a message and a button, and reports button taps as
 * HistoryEvent values on the shared subject. setItem compares the incoming item with the one bound
 * before it, read from this.item before super.setItem stores the new one. A view changes only when
 * its value differs, so the first bind sets every view. Taps elsewhere on the row are swallowed.
 */
package com.welrerel.feature.userhistory.viewholder

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.BubbleStyles
import com.welrerel.feature.userhistory.event.HistoryEvent
import com.welrerel.feature.userhistory.item.HistoryItem
import io.reactivex.subjects.Subject

class HistoryViewHolder(
        parent: ViewGroup,
        layoutRes: Int,
        private val _EventSubject: Subject<Any>
) : ItemViewHolder<HistoryItem>(parent, layoutRes) {

    private val _MessageView by bindView<TextView>(R.id.userhistory_tv_message)
    private val _ButtonView by bindView<TextView>(R.id.userhistory_tv_button)

    init {
        // Consumes taps on the row so only the button reacts
        itemView.setOnClickListener {
        }
        _ButtonView.setOnClickListener {
            emitItemClick()
        }
    }

    /**
     * Emits nothing when no item is bound yet, since this.item returns null.
     */
    private fun emitItemClick() {
        this.item?.let {
            // The flag comes from the item bound when the tap happens, not from the one bound when
            // the listener was set.
            _EventSubject.onNext(HistoryEvent(it.checked))
        }
    }

    override fun setItem(item: HistoryItem) {
        val oldItem: HistoryItem? = this.item
        val style = item.theme
        // Example: a rebind with the same message but new button text skips the message view and
        // reformats only the button.
        if (oldItem == null || oldItem.message != item.message) {
            _MessageView.text = TextFormatter.format(item.message)
        }
        if (oldItem == null || oldItem.buttonText != item.buttonText) {
            _ButtonView.text = TextFormatter.format(item.buttonText)
        }
        // Colors are compared after BubbleStyles resolves them, so two themes that give the same
        // color cause no update.
        if (oldItem == null || BubbleStyles.resolveTextColor(oldItem.theme) != BubbleStyles.resolveTextColor(style)) {
            _MessageView.setTextColor(BubbleStyles.resolveTextColor(style))
        }

        if (oldItem == null || BubbleStyles.resolveFillColor(oldItem.theme) != BubbleStyles.resolveFillColor(style)) {
            itemView.setBackgroundColor(BubbleStyles.resolveFillColor(style))
        }
        if (oldItem == null || BubbleStyles.resolveBorderColor(oldItem.theme) != BubbleStyles.resolveBorderColor(style)) {
            // The button text uses the theme's border color.
            _ButtonView.setTextColor(BubbleStyles.resolveBorderColor(style))
        }
        // A new background drawable is built only when hasFillChanged reports a difference.
        if (oldItem == null || BubbleStyles.hasFillChanged(oldItem.theme, style)) {
            _ButtonView.background = BubbleStyles.createBubbleBackground(style, itemView.context)
        }
        // Runs after the comparisons so this.item above still gives the previous item.
        super.setItem(item)
    }
}
