/*
 * Binds one answer row to its views and turns clicks into events on the shared subject. A click on
 * the row publishes an AnswerTapEvent, and a click on the question text publishes an
 * AnswerMenuEvent. Both carry the bound item's answer and its adapter position. setItem compares
 * the new item with the one bound before and updates only the views whose source value changed. It
 * then passes the new item to the base class.
 */
package com.welrerel.feature.useranswer.viewholder

import android.support.annotation.LayoutRes
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.feature.useranswer.event.AnswerMenuEvent
import com.welrerel.feature.useranswer.event.AnswerTapEvent
import com.welrerel.feature.useranswer.item.AnswerItem
import io.reactivex.subjects.Subject
import com.welrerel.app.theme.createCardBackground
import com.welrerel.app.theme.differsInShade
import com.welrerel.app.theme.fillColorOf
import com.welrerel.app.theme.iconColorOf
import com.welrerel.app.theme.strokeColorOf
import com.welrerel.app.theme.textColorOf

class AnswerViewHolder(
    parent: ViewGroup,
    @LayoutRes layoutRes: Int,
    private val _AvatarRequestOptions: RequestOptions,
    private val _Glide: RequestManager,
    private val _EventSubject: Subject<Any>
) : ItemViewHolder<AnswerItem>(parent, layoutRes) {

    /**
     * Each access runs findViewById again; the view is not cached.
     */
    internal val mAvatarView get() = itemView.findViewById<ImageView>(R.id.answer_iv_avatar)
    internal val mNameView get() = itemView.findViewById<TextView>(R.id.answer_tv_name)
    internal val mMessageView get() = itemView.findViewById<TextView>(R.id.answer_tv_msg)
    internal val mQuestionView get() = itemView.findViewById<TextView>(R.id.answer_tv_content)

    /**
     * The question view gets its own listener, so Android delivers its clicks to emitMenu instead
     * of to the row's emitReply.
     */
    init {
        itemView.setOnClickListener { emitReply() }
        mQuestionView.setOnClickListener { emitMenu() }
    }

    /**
     * Does nothing while no item is bound. The position is read when the click happens, not when
     * the row was bound.
     */
    private fun emitReply() {
        item?.also { item ->
            _EventSubject.onNext(AnswerTapEvent(item.answer, adapterPosition))
        }
    }

    private fun emitMenu() {
        item?.also { item ->
            _EventSubject.onNext(AnswerMenuEvent(item.answer, adapterPosition))
        }
    }

    /**
     * Each block runs on the first bind, when lastItem is null, or when the value behind that view
     * differs from the last item. Rebinding identical data therefore skips the avatar reload and
     * all text, color and background resets.
     */
    override fun setItem(item: AnswerItem) {
        val lastItem = this.item
        val answer = item.answer
        val theme = item.theme

        // Avoids restarting the Glide avatar load when the avatar URL is unchanged.
        if (lastItem == null || lastItem.answer.userAvatar != answer.userAvatar) {
            _Glide.load(answer.userAvatar)
                .apply(_AvatarRequestOptions)
                .into(mAvatarView)
        }

        // The name label is formatted from both the user name and the time, so it is rebuilt when
        // either one changes.
        if (lastItem == null
            || lastItem.answer.userName != answer.userName
            || lastItem.time != item.time) {
            mNameView.text = itemView.context.getString(R.string.lbUserName, answer.userName, item.time)
        }

        if (lastItem == null || lastItem.message != item.message) {
            mMessageView.text = item.message
        }

        if (lastItem == null || lastItem.answer.questionTitle != answer.questionTitle) {
            mQuestionView.text = answer.questionTitle
        }

        // The row background takes the theme's icon color, not its fill color.
        if (lastItem == null || lastItem.theme.iconColorOf() != theme.iconColorOf()) {
            itemView.setBackgroundColor(theme.iconColorOf())
        }

        if (lastItem == null || lastItem.theme.textColorOf().compareTo(theme.textColorOf()) != 0) {
            mNameView.setTextColor(theme.textColorOf())
        }

        if (lastItem == null || lastItem.theme.fillColorOf().compareTo(theme.fillColorOf()) != 0) {
            mMessageView.setTextColor(theme.fillColorOf())
        }

        if (lastItem == null || lastItem.theme.strokeColorOf() != theme.strokeColorOf()) {
            mQuestionView.setTextColor(theme.strokeColorOf())
        }

        // A new card background drawable is built only when differsInShade reports a difference
        // from the last theme.
        if (lastItem == null || lastItem.theme.differsInShade(theme)) {
            mQuestionView.background = theme.createCardBackground(itemView.context)
        }

        // The checks above read the previous item through this.item, so the new item goes to the
        // base class only after all of them.
        super.setItem(item)
    }
}
