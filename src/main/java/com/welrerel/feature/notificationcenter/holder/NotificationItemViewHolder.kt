/*
 * Binds a NotificationItem into a swipeable row and turns taps on the row and its action buttons
 * into events pushed onto eventSubject. The init block wires every click listener and loads the
 * four action icons once. Each send handler reads the bound item and picks a log string resource
 * from the message kind. It then emits a MessageClickEvent, DeleteMessageEvent, MarkAsReadEvent or
 * SwipeSubscribeEvent. Handlers do nothing while no item is bound. setItem diffs the new item
 * against the previous one, so text, colours and images are rewritten only when they change, and
 * it hands the item to super.setItem at the end.
 */
package com.welrerel.feature.notificationcenter.holder

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.decoration.SwipeRevealLayout
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.getDisabledColor
import com.welrerel.app.theme.getPressedColor
import com.welrerel.app.theme.buttonPrimaryColor
import com.welrerel.app.theme.textSecondaryColor
import com.welrerel.app.theme.getSelectedColor
import com.welrerel.feature.notificationcenter.event.DeleteMessageEvent
import com.welrerel.feature.notificationcenter.event.SwipeSubscribeEvent
import com.welrerel.feature.notificationcenter.event.MarkAsReadEvent
import com.welrerel.feature.notificationcenter.event.MessageClickEvent
import com.welrerel.feature.notificationcenter.item.NotificationItem
import io.reactivex.subjects.Subject

class NotificationItemViewHolder(parent: ViewGroup,
                                 layoutId: Int,
                                 private val glideOptions: RequestOptions,
                                 private val glide: RequestManager,
                                 private val eventSubject: Subject<Any>,
                                 changeState: SwipeRevealLayout.ChangeState)
    : ItemViewHolder<NotificationItem>(parent, layoutId) {

    /**
     * Each access to these getter properties calls findViewById on itemView again, and none of the
     * views is cached. swipeRevealLayout is public, so code outside the holder can reach the swipe
     * container.
     */
    val swipeRevealLayout: SwipeRevealLayout
        get() = itemView.findViewById(R.id.notificationcenter_swipe_reveal)

    //action view
    private val actionView: LinearLayout
        get() = itemView.findViewById(R.id.notificationcenter_ll_action)

    private val relativeContainer: RelativeLayout
        get() = itemView.findViewById(R.id.notificationcenter_rl_container)

    //end

    // item view
    private val titleView: TextView
        get() = itemView.findViewById(com.zalo.news.R.id.notificationcenter_tv_title)

    private val subTitleView: TextView
        get() = itemView.findViewById(R.id.notificationcenter_tv_subtitle)

    private val infoView: TextView
        get() = itemView.findViewById(R.id.notificationcenter_tv_info)

    private val contentImage: ImageView
        get() = itemView.findViewById(R.id.notificationcenter_imv_content)
    //end

    //action item

    private val subscribeButton: FrameLayout
        get() = itemView.findViewById(R.id.notificationcenter_btn_subscribe)

    private val subscribeIcon: ImageView
        get() = itemView.findViewById(R.id.notificationcenter_iv_subscribe)

    private val subscribeText: TextView
        get() = itemView.findViewById(R.id.notificationcenter_tv_subscribe)

    private val deleteButton: FrameLayout
        get() = itemView.findViewById(R.id.notificationcenter_btn_delete)

    private val readButton: FrameLayout
        get() = itemView.findViewById(R.id.notificationcenter_btn_read)

    private val readIcon: ImageView
        get() = itemView.findViewById(R.id.notificationcenter_iv_read)

    private val readText: TextView
        get() = itemView.findViewById(R.id.notificationcenter_tv_read)

    /**
     * These icons are loaded once in init, so setItem can swap them without a resource lookup on
     * every bind. They are nullable because Context.getDrawable can return null.
     */
    private val blockDrawable: Drawable?
    private val unblockDrawable: Drawable?
    private val markReadDrawable: Drawable?
    private val markUnreadDrawable: Drawable?
    //end

    private val swipeState = changeState


    init {
        // The row and relativeContainer both send a message click. actionView and deleteButton
        // both send a delete.
        itemView.setOnClickListener {
            sendMessageClick()
        }
        actionView.setOnClickListener {
            sendDeleteEvent()
        }
        // The state callback passed in by the creator is applied to the swipe layout once, at
        // construction.
        swipeRevealLayout.state = swipeState
        relativeContainer.setOnClickListener {
            sendMessageClick()
        }
        subscribeButton.setOnClickListener {
            sendSubscribeToggle()
        }
        deleteButton.setOnClickListener {
            sendDeleteEvent()
        }
        readButton.setOnClickListener {
            sendMarkAsRead()
        }
        blockDrawable = itemView.context.getDrawable(R.drawable.ic_icon_block_noti)
        unblockDrawable = itemView.context.getDrawable(R.drawable.ic_icon_unblock_noti)
        markReadDrawable = itemView.context.getDrawable(R.drawable.ic_icon_mark_read)
        markUnreadDrawable = itemView.context.getDrawable(R.drawable.ic_icon_mark_unread)
    }

    /**
     * The log id favours content over comment. A message with both content and a comment logs as
     * content. A comment with a taggedComment logs as a tag comment, and any other comment logs as
     * a reply. A message with neither gives null. adapterPosition is read at tap time.
     */
    private fun sendMessageClick() = item?.let {
        val logStringId = if (it.message != null) {
            if (it.message.content != null) {
                R.string.logNotiCenterHitNotiContent
            } else if (it.message.comment != null) {
                if (it.message.comment.taggedComment != null) {
                    R.string.logNotiCenterHitNotiTagComment
                } else {
                    R.string.logNotiCenterHitNotiReplyComment
                }
            } else {
                null
            }
        } else {
            null
        }
        eventSubject.onNext(MessageClickEvent(it.message, adapterPosition, logStringId))

    }


    /**
     * Only comment messages toggle. The parent comment's id takes priority over the tagged
     * comment's id. The event carries the negation of message.subscribed, so a subscribed message
     * (true) sends false. A comment with neither a parent nor a taggedComment sends nothing.
     */
    private fun sendSubscribeToggle() = item?.let {
        if (it.message.comment != null) {
            if (it.message.comment.parent != null) {
                eventSubject.onNext(SwipeSubscribeEvent(it.message.objectType,
                        it.message.comment.parent.commentId, !it.message.subscribed))
            } else if (it.message.comment.taggedComment != null) {
                eventSubject.onNext(SwipeSubscribeEvent(it.message.objectType,
                        it.message.comment.taggedComment.commentId, !it.message.subscribed))

            }
        }
    }

    /**
     * Uses the same content, then tag, then reply priority as sendMessageClick, but with delete
     * log strings, and sends only the message id.
     */
    private fun sendDeleteEvent() = item?.let {
        val logStringId = if (it.message != null) {
            if (it.message.content != null) {
                R.string.logNotiCenterDeleteContent
            } else if (it.message.comment != null) {
                if (it.message.comment.taggedComment != null) {
                    R.string.logNotiCenterDeleteTagComment
                } else {
                    R.string.logNotiCenterDeleteReplyComment
                }
            } else {
                null
            }
        } else {
            null
        }
        eventSubject.onNext(DeleteMessageEvent(it.message.messageId, logStringId))
    }

    /**
     * Uses the same priority as the other handlers, with mark-as-read log strings.
     */
    private fun sendMarkAsRead() = item?.let {
        val logStringId = if (it.message != null) {
            if (it.message.content != null) {
                R.string.logNotiCenterMarkAsReadContent
            } else if (it.message.comment != null) {
                if (it.message.comment.taggedComment != null) {
                    R.string.logNotiCenterMarkAsReadTagComment
                } else {
                    R.string.logNotiCenterMarkAsReadReplyComment
                }
            } else {
                null
            }
        } else {
            null
        }
        eventSubject.onNext(MarkAsReadEvent(it.message.messageId, logStringId))
    }

    override fun setItem(item: NotificationItem) {
        // Captured first so every check below compares against the previously bound item. It is
        // null on the first bind, so every field gets written then.
        val oldItem = this.item

        // The background and read button depend on viewed and are reapplied on every bind without
        // diffing. Viewed rows get the disabled colour and hide the read action.
        if (item.message.viewed) {
            itemView.setBackgroundColor(item.theme.getDisabledColor())
            relativeContainer.setBackgroundColor(item.theme.getDisabledColor())
            readButton.visibility = View.GONE
        } else {
            itemView.setBackgroundColor(item.theme.getSelectedColor())
            relativeContainer.setBackgroundColor(item.theme.getSelectedColor())
            readButton.visibility = View.VISIBLE
        }

        if (oldItem == null || oldItem.title != item.title) {
            titleView.text = item.title

            // A null or empty title collapses the view.
            titleView.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE

        }

        // Colours are compared by their resolved values, so a theme change that keeps the same
        // colour skips setTextColor.
        if (oldItem == null || oldItem.theme.buttonPrimaryColor != item.theme.buttonPrimaryColor) {
            titleView.setTextColor(item.theme.buttonPrimaryColor)
        }


        if (oldItem == null || oldItem.subtitle != item.subtitle) {
            subTitleView.text = item.subtitle
        }

        if (oldItem == null || oldItem.theme.textSecondaryColor != item.theme.textSecondaryColor) {
            subTitleView.setTextColor(item.theme.textSecondaryColor)
        }


        if (oldItem == null || oldItem.time != item.time) {
            infoView.text = item.time
        }
        if (oldItem == null || oldItem.theme.getPressedColor() != item.theme.getPressedColor()) {
            infoView.setTextColor(item.theme.getPressedColor())
        }


        // The image reloads only when the URL changes. A null URL hides the view instead of
        // loading anything.
        if (oldItem == null || oldItem.imageUrl != item.imageUrl) {
            if (item.imageUrl != null) {
                contentImage.visibility = View.VISIBLE
                glide.load(item.imageUrl).apply(glideOptions).into(contentImage)
            } else {
                contentImage.visibility = View.GONE
            }
        }

        // The subscribe action appears only when showActions is true. Subscribed messages show the
        // block icon with the turn-off text, and others show the unblock icon with the turn-on
        // text.
        if (item.showActions) {
            if (item.message.subscribed) {
                subscribeIcon.setImageDrawable(blockDrawable)
                subscribeText.text = itemView.context.getString(R.string.notificationcenter_item_turn_off)
            } else {
                subscribeIcon.setImageDrawable(unblockDrawable)
                subscribeText.text = itemView.context.getString(R.string.notificationcenter_item_turn_on)
            }
            subscribeButton.visibility = View.VISIBLE
        } else {
            subscribeButton.visibility = View.GONE
        }

        // The tag is refreshed from the formatted title on every bind.
        swipeRevealLayout.tag = TextFormatter.format(item.title)

        super.setItem(item)
    }
}
