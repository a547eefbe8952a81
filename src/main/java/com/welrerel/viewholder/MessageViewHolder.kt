/*
 * Binds a CommentItem to one text view that shows a tinted top icon, an HTML-formatted message and
 * a themed text color. A tap posts a MessageClickEvent to the shared subject. Each part is
 * reapplied only when it differs from the item bound before.
 */
package com.welrerel.viewholder

import android.support.annotation.LayoutRes
import android.view.ViewGroup
import android.widget.TextView
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.IconStyles.createTintedIcon
import com.welrerel.app.theme.IconStyles.hasStrokeChanged
import com.welrerel.app.theme.IconStyles.resolveFillColor
import com.welrerel.event.MessageClickEvent
import com.welrerel.item.CommentItem
import com.zalo.news.R
import binding.bindView

class MessageViewHolder(
        parent: ViewGroup,
        @LayoutRes layoutId: Int,
        private val _EventSubject: io.reactivex.subjects.Subject<Any>
) : ItemViewHolder<CommentItem>(parent, layoutId) {

    private val _MessageView: TextView by bindView(R.id.loading_tv_msg)

    init {
        _MessageView.setOnClickListener {
            handleClick()
        }
    }

    override fun setItem(item: CommentItem) {
        // This is the item from the previous bind, read before super.setItem. When it is null,
        // every property below is applied.
        val old = this.item
        val newState = item.state
        // The icon depends on both the view type and the state, so a change in either rebuilds it
        // in the top compound slot.
        if (old == null || (old.viewType != item.viewType)
                || hasStrokeChanged(old.state, newState)) {
            _MessageView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    createTintedIcon(newState, itemView.context, item.viewType),
                    null,
                    null
            )
        }
        if (old == null || old.message != item.message) {
            _MessageView.text = TextFormatter.formatHtml(item.message)
        }
        // The text color follows the state's fill color and is compared on the resolved color, not
        // on the state object.
        if (old == null || (resolveFillColor(old.state) != resolveFillColor(newState))) {
            _MessageView.setTextColor(resolveFillColor(newState))
        }
        super.setItem(item)
    }

    private fun handleClick() {
        _EventSubject.onNext(MessageClickEvent())
    }
}
