/*
 * Shows a MessageItem as a notice card with a title, a message, a patterned image and a close
 * button, and reports taps through the shared event subject. A tap on the card sends an
 * ActionHolder with the item's action, and the close button sends a Placeholder. setItem compares
 * the incoming item with the bound one, touches only the views whose inputs changed, and ends with
 * super.setItem so the next bind compares against this item. Title and message go through
 * HtmlTextUtils.format before display. The visible flag chooses between a segment drawable with a
 * tinted pattern and a flat inner-colour background.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.HtmlTextUtils
import com.welrerel.app.theme.createSegmentDrawable
import com.welrerel.app.theme.getBorderColor
import com.welrerel.app.theme.getFillColor
import com.welrerel.app.theme.getHighlightColor
import com.welrerel.app.theme.getInnerColor
import com.welrerel.app.theme.getOuterColor
import com.welrerel.app.theme.hasSegmentChanged
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.feature.zonecontenttab.event.ActionHolder
import com.welrerel.feature.zonecontenttab.event.Placeholder
import com.welrerel.feature.zonecontenttab.item.MessageItem
import binding.bindView

class NoticeViewHolder(parent: ViewGroup,
                       layoutId: Int,
                       private val glide: RequestManager,
                       private val eventSubject: io.reactivex.subjects.Subject<Any>)
    : ItemViewHolder<MessageItem>(parent, layoutId) {

    private val patternView by bindView<ImageView>(R.id.zonecontent_iv_pattern)
    private val closeView by bindView<ImageView>(R.id.zonecontent_iv_close)
    private val titleView by bindView<TextView>(com.zalo.news.R.id.zonecontent_tv_title)
    private val messageView by bindView<TextView>(R.id.zonecontent_tv_message)

    init {
        itemView.setOnClickListener { dispatchItemClick() }
        closeView.setOnClickListener { dispatchCloseEvent() }
    }

    private fun dispatchItemClick() {
        item?.let { eventSubject.onNext(ActionHolder(it.action)) }
    }

    private fun dispatchCloseEvent() {
        // The close event carries nothing from the item, so it fires even before an item is bound.
        eventSubject.onNext(Placeholder())
    }

    override fun setItem(item: MessageItem) {
        val oldItem = this.item
        val extra = item.extra
        if (oldItem == null || oldItem.title != item.title) {
            titleView.text = HtmlTextUtils.format(item.title)
        }
        if (oldItem == null || oldItem.message != item.message) {
            messageView.text = HtmlTextUtils.format(item.message)
        }
        // These three blocks also rerun when visible flips, so the background switches between the
        // segment drawable and the flat inner colour; the pattern tint is refreshed only while
        // visible.
        if (oldItem == null || oldItem.visible != item.visible || oldItem.extra hasSegmentChanged extra) {
            if (item.visible)
                itemView.background = extra.createSegmentDrawable(itemView.context)
        }
        if (oldItem == null || oldItem.visible != item.visible || oldItem.extra.getOuterColor() != extra.getOuterColor()) {
            if (item.visible)
                (patternView as? RoundMaskImageView)?.setColor(extra.getOuterColor())
        }
        if (oldItem == null || oldItem.visible != item.visible || oldItem.extra.getInnerColor() != extra.getInnerColor()) {
            if (!item.visible)
                itemView.setBackgroundColor(extra.getInnerColor())
        }
        when {
            // On a rebind the image is reloaded only when imageUrl has changed, so the same URL
            // does not start a new Glide request; the first bind always loads.
            oldItem != null -> if (oldItem.extra?.imageUrl != extra?.imageUrl) glide.load(extra?.imageUrl).into(patternView)
            else -> glide.load(extra?.imageUrl).into(patternView)
        }
        if (oldItem == null || oldItem.extra.getBorderColor() != extra.getBorderColor()) {
            titleView.setTextColor(extra.getBorderColor())
        }
        if (oldItem == null || oldItem.extra.getFillColor() != extra.getFillColor()) {
            messageView.setTextColor(extra.getFillColor())
        }
        if (oldItem == null || oldItem.extra.getHighlightColor() != extra.getHighlightColor()) {
            closeView.setColorFilter(extra.getHighlightColor())
        }
        super.setItem(item)
    }
}
