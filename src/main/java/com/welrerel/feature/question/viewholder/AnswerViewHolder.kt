/*
 * Shows one answer row: user name, avatar, message, comment count, up to three cover images with a
 * label for extra images, and agree and disagree icons, all colored from the item's state. Clicks
 * on the row, the agree icon and the disagree icon push argument objects into the shared event
 * subject. The listeners are attached once and read whatever item is bound when the click happens.
 * setItem compares each input with the previously bound item and updates only the views whose
 * inputs changed.
 */
package com.welrerel.feature.question.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import binding.bindView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.createAgreeIcon
import com.welrerel.app.theme.createAgreeSelectedIcon
import com.welrerel.app.theme.createAnswerIcon
import com.welrerel.app.theme.createDisagreeIcon
import com.welrerel.app.theme.createDisagreeSelectedIcon
import com.welrerel.app.theme.createFillDrawable
import com.welrerel.app.theme.getBaseColor
import com.welrerel.app.theme.getBorderColor
import com.welrerel.app.theme.getFillColor
import com.welrerel.app.theme.hasColorChanged
import com.welrerel.app.theme.hasIconColorChanged
import com.welrerel.app.theme.hasTextColorChanged
import com.welrerel.app.view.BetterTextView
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.feature.question.b.AnswerItem
import com.welrerel.feature.question.a.AnswerArgs
import com.welrerel.feature.question.a.AnswerIdArgs
import com.zalo.news.R

/**
 * The avatar request options apply only to the avatar view, and the cover request options apply
 * only to the three cover views. All images load through the one RequestManager passed in.
 */
class AnswerViewHolder(parent: ViewGroup,
                       layoutRes: Int,
                       private val _AvatarRequestOptions: RequestOptions,
                       private val _CoverRequestOptions: RequestOptions,
                       private val _Glide: RequestManager,
                       private val _EventSubject: io.reactivex.subjects.Subject<Any>)
  : ItemViewHolder<AnswerItem>(parent, layoutRes) {
  private val _AvatarView: ImageView by bindView(R.id.question_iv_avatar)
  private val _UserNameView: TextView by bindView(com.welrerel.R.id.answer_tv_user_name)
  private val _MessageView: TextView by bindView(com.welrerel.R.id.answer_tv_msg)
  private val _LeftCoverView: ImageView by bindView(com.welrerel.R.id.question_iv_cover_left)
  private val _CenterCoverView: ImageView by bindView(com.welrerel.R.id.question_iv_cover)
  private val _RightCoverView: ImageView by bindView(com.welrerel.R.id.question_iv_cover_right)
  private val _CoverRightPlusView: TextView by bindView(com.welrerel.R.id.cover_right_plus_view)
  private val _CommentView: TextView by bindView(com.welrerel.R.id.question_tv_comment)
  private val _AgreeView: ImageView by bindView(com.welrerel.R.id.answer_tv_agree)
  private val _DisagreeView: ImageView by bindView(com.welrerel.R.id.answer_tv_disagree)

  /**
   * The listeners are attached once for the holder's lifetime. Each handler reads item when the
   * click happens, so rebinding a recycled holder needs no new listeners.
   */
  init {
    _AgreeView.setOnClickListener {
      emitAgreeClick()
    }
    _DisagreeView.setOnClickListener {
      emitDisagreeClick()
    }
    itemView.setOnClickListener {
      emitItemClick()
    }
  }

  /**
   * A click before any bind is ignored. The event carries the answer and the item's position value
   * as index, and the holder's adapterPosition goes into count.
   */
  private fun emitItemClick() {
    val item = item ?: return
    _EventSubject.onNext(AnswerArgs(
        answer = item.answer,
        index = item.position,
        count = adapterPosition))
  }

  /**
   * count depends on the current position. If position is already -1, count is 0; otherwise count
   * is -1. So position -1 sends 0, and position 0 or 1 sends -1.
   */
  private fun emitDisagreeClick() {
    val item = item ?: return
    _EventSubject.onNext(AnswerIdArgs(
        answerId = item.answer.answerId,
        index = item.position,
        count = if (item.position == -1) 0 else -1))
  }

  /**
   * This mirrors the disagree case. Position 1 sends count 0, and any other position, such as 0 or
   * -1, sends count 1.
   */
  private fun emitAgreeClick() {
    val item = item ?: return
    _EventSubject.onNext(AnswerIdArgs(
        answerId = item.answer.answerId,
        index = item.position,
        count = if (item.position == 1) 0 else 1))
  }

  override fun setItem(item: AnswerItem) {
    // item still returns the previously bound item here because super.setItem runs last. Null
    // means a first bind, so every view is set.
    val oldItem = this.item
    val answer = item.answer
    val state = item.state
    if (oldItem == null || oldItem.answer.userName != answer.userName) {
      _UserNameView.text = answer.userName
    }
    if (oldItem == null || oldItem.answer.userAvatar != answer.userAvatar) {
      _Glide.load(answer.userAvatar).apply(_AvatarRequestOptions).into(_AvatarView)
    }
    // When text is null or empty, only the visibility changes to GONE. The previous text stays in
    // the view until a non-empty text is set.
    if (oldItem == null || oldItem.text != item.text) {
      if (item.text.isNullOrEmpty()) {
        _MessageView.visibility = View.GONE
      } else {
        _MessageView.visibility = View.VISIBLE
        _MessageView.text = item.text
      }
    }
    // A count of 0 or below shows an empty string rather than "0".
    if (oldItem == null || oldItem.answer.commentCount != answer.commentCount) {
      if (answer.commentCount > 0) {
        _CommentView.text = answer.commentCount.toString()
      } else {
        _CommentView.text = ""
      }
    }
    // The images are compared with !=, which calls equals. For example, with 5 images, the three
    // covers show images 0, 1 and 2, and the plus label formats answer_view_more_image with 2 (5 -
    // 3). With 2 images, the right cover and the plus label are GONE.
    if (oldItem == null || oldItem.images != item.images) {
      if (item.images.isNotEmpty()) {
        _LeftCoverView.visibility = View.VISIBLE
        _Glide.load(item.images[0]).apply(_CoverRequestOptions).into(_LeftCoverView)
      } else {
        _LeftCoverView.visibility = View.GONE
      }
      if (item.images.size > 1) {
        _CenterCoverView.visibility = View.VISIBLE
        _Glide.load(item.images[1]).apply(_CoverRequestOptions).into(_CenterCoverView)
      } else {
        _CenterCoverView.visibility = View.GONE
      }
      if (item.images.size > 2) {
        _RightCoverView.visibility = View.VISIBLE
        _Glide.load(item.images[2]).apply(_CoverRequestOptions).into(_RightCoverView)
      } else {
        _RightCoverView.visibility = View.GONE
      }
      if (item.images.size > 3) {
        _CoverRightPlusView.visibility = View.VISIBLE
        _CoverRightPlusView.text = itemView.context.resources
            .getString(com.welrerel.R.string.answer_view_more_image, item.images.size - 3)
      } else {
        _CoverRightPlusView.visibility = View.GONE
      }
    }
    // The background drawable is rebuilt only when hasColorChanged reports a difference between
    // the old and new state.
    if (oldItem == null || hasColorChanged(oldItem.state, state)) {
      itemView.background = createFillDrawable(state, itemView.context)
    }
    // The safe cast skips any cover view that is not a RoundMaskImageView. The same goes for the
    // message view's ellipsis color below.
    if (oldItem == null || getFillColor(oldItem.state) != getFillColor(state)) {
      (_LeftCoverView as? RoundMaskImageView)?.setColor(getFillColor(state))
      (_CenterCoverView as? RoundMaskImageView)?.setColor(getFillColor(state))
      (_RightCoverView as? RoundMaskImageView)?.setColor(getFillColor(state))
    }
    if (oldItem == null || getBorderColor(oldItem.state) != getBorderColor(state)) {
      _UserNameView.setTextColor(getBorderColor(state))
      (_MessageView as? BetterTextView)?.setEllipsisColor(getBorderColor(state))
      _CommentView.setTextColor(getBorderColor(state))
    }
    if (oldItem == null || getBaseColor(oldItem.state) != getBaseColor(state)) {
      _MessageView.setTextColor(getBaseColor(state))
    }
    if (oldItem == null || hasTextColorChanged(oldItem.state, state)) {
      _CommentView.setCompoundDrawablesWithIntrinsicBounds(
          null, null, createAnswerIcon(state, itemView.context), null)
    }
    // Icon choice is split between two blocks. This one sets the selected drawable on the side
    // that matches position (1 for agree, -1 for disagree), and it reruns on a position change or
    // an icon color change. The next block sets plain drawables on every side that does not match,
    // and it reruns on a position change or a text color change. With position 0, both views get
    // plain icons. When position flips from 1 to -1, agree becomes plain and disagree becomes
    // selected.
    if (oldItem == null || oldItem.position != item.position || hasIconColorChanged(oldItem.state, state)) {
      if (item.position == 1) {
        _AgreeView.setImageDrawable(createAgreeSelectedIcon(state, itemView.context))
      }
      if (item.position == -1) {
        _DisagreeView.setImageDrawable(createDisagreeSelectedIcon(state, itemView.context))
      }
    }
    if (oldItem == null || oldItem.position != item.position || hasTextColorChanged(oldItem.state, state)) {
      if (item.position != 1) {
        _AgreeView.setImageDrawable(createAgreeIcon(state, itemView.context))
      }
      if (item.position != -1) {
        _DisagreeView.setImageDrawable(createDisagreeIcon(state, itemView.context))
      }
    }
    super.setItem(item)
  }
}
