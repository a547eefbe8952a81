/*
 * Binds a MessageItem to a row with a message label and a follow button, and turns follow-button
 * taps into MessageClickEvent values pushed onto an Rx subject passed in by the creator. Whoever
 * subscribes to that subject receives these taps alongside any other events of type Any. On each
 * bind, setItem compares the new item with the previously bound one and updates only the view
 * properties whose resolved values differ.
 */
package com.welrerel.feature.recommendcontenttab.viewholders

import android.view.ViewGroup
import android.widget.TextView

import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.createPillBackground
import com.welrerel.app.theme.PillStyles
import com.welrerel.feature.recommendcontenttab.events.MessageClickEvent
import com.welrerel.feature.recommendcontenttab.items.MessageItem

class MessageViewHolder(
        parent: ViewGroup,
        layoutId: Int,
        private val _EventSubject: io.reactivex.subjects.Subject<Any>
) : ItemViewHolder<MessageItem>(parent, layoutId) {
    private val _MessageView: TextView by bindView(R.id.recommendcontent_tv_message)
    private val _FollowButtonView: TextView by bindView(R.id.recommendcontent_tv_follow)

    init {
        // Set events
        _FollowButtonView.setOnClickListener {
            postClickEvent()
        }
    }

    private fun postClickEvent() {
        _EventSubject.onNext(MessageClickEvent())
    }


    /**
     * this.item is read before super.setItem receives the new item; when it is null (first bind)
     * every property is written.
     */
    override fun setItem(item: MessageItem) {
        val old = this.item
        val style = item.colors
        if (old == null || old.message != item.message) {
            _MessageView.text = item.message
        }
        // The message label's text color comes from the style's fill color, while the follow
        // button's text uses the style's text color.
        if (old == null || PillStyles.resolveFillColor(old.colors) != PillStyles.resolveFillColor(style)) {
            _MessageView.setTextColor(PillStyles.resolveFillColor(style))
        }
        if (old == null || PillStyles.resolveTextColor(old.colors) != PillStyles.resolveTextColor(style)) {
            _FollowButtonView.setTextColor(PillStyles.resolveTextColor(style))
        }
        if (old == null || PillStyles.hasBackgroundChanged(old.colors, style)) {
            _FollowButtonView.background = PillStyles.createPillBackground(style, itemView.context)
        }

        super.setItem(item)
    }
}
