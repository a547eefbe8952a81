/*
 * Custom FrameLayout showing one comment: an avatar with an optional highlight frame, the name
 * beside it, the message below, then a bottom row with reply count followed by like count. bind
 * fills the children from a CommentItem and keeps that item and the event subject, which the touch
 * listener then uses to report press state and taps. onMeasure and onLayout place children by hand
 * instead of FrameLayout stacking, and onLayout relies on the sizes and GONE checks computed in
 * onMeasure, so both must use the same rows.
 */
package com.welrerel.feature.content

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import binding.ViewBinder
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.theme.CommentStyles
import com.welrerel.event.ResultEvent
import com.welrerel.feature.content.item.CommentItem
import com.welrerel.feature.content.params.ObjectWrapper
import io.reactivex.subjects.Subject
import com.welrerel.app.theme.createStrokedBoxBackground

class TopCommentItemViewWrapper : FrameLayout {

    private val _RootView by ViewBinder.bindView<View>(this, R.id.comment_fl_root)
    private val _AvatarView by ViewBinder.bindView<ImageView>(this, com.zalo.news.R.id.comment_iv_avatar)
    private val _FrameView by ViewBinder.bindView<View>(this, com.zalo.news.R.id.comment_iv_frame)

    private val _NameView by ViewBinder.bindView<TextView>(this, R.id.comment_tv_name)
    private val _MessageView by ViewBinder.bindView<TextView>(this, R.id.comment_tv_msg)
    private val _ReplyView by ViewBinder.bindView<TextView>(this, R.id.comment_tv_reply)
    private val _LikeCountView by ViewBinder.bindView<TextView>(this, R.id.comment_tv_like_count)

    /**
     * Both stay null until bind; touches before that emit nothing.
     */
    private var item: CommentItem? = null
    private var eventSubject: Subject<Any>? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // DOWN sends ResultEvent(false, null); UP sends ResultEvent(true, null) then the item in
        // an ObjectWrapper; CANCEL sends only ResultEvent(true, null), so a cancelled gesture
        // reports no item. Returning true consumes every event, so this view receives the rest of
        // each gesture.
        setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> eventSubject?.onNext(ResultEvent(false, null))
                MotionEvent.ACTION_UP -> {
                    eventSubject?.onNext(ResultEvent(true, null))
                    eventSubject?.onNext(ObjectWrapper(item))
                }
                MotionEvent.ACTION_CANCEL -> eventSubject?.onNext(ResultEvent(true, null))
                else -> {
                }
            }
            true
        }
    }

    fun bind(item: CommentItem,
             avatarRequestOptions: RequestOptions,
             glide: RequestManager,
             eventSubject: Subject<Any>) {
        this.item = item
        this.eventSubject = eventSubject

        val comment = item.comment
        // userInfo feeds only the root background and actions feeds every text colour below.
        val captionStyle = item.userInfo
        val commentStyle = item.actions

        // clearAvatar releases this load through the same RequestManager.
        glide.load(comment.userAvatar).apply(avatarRequestOptions).into(_AvatarView)

        // GONE also makes onMeasure and onLayout skip the frame.
        if (item.highlighted)
            _FrameView.visibility = View.VISIBLE
        else
            _FrameView.visibility = View.GONE

        _NameView.text = comment.userName
        _MessageView.text = comment.comment

        // One is added when comment.like is true: likeCount 4 with like shows 5; likeCount 0
        // without like hides the view.
        val likeCount = comment.likeCount + if (comment.like) 1 else 0
        if (likeCount > 0) {
            _LikeCountView.visibility = View.VISIBLE
            _LikeCountView.text = likeCount.toString()
        } else {
            // INVISIBLE, not GONE, so onMeasure and onLayout still size and place it and its space
            // in the bottom row is kept.
            _LikeCountView.visibility = View.INVISIBLE
        }

        val replyCount = comment.replyCount
        if (replyCount > 0) {
            _ReplyView.visibility = View.VISIBLE
            // Reads the visibility just set above: 3 replies with 5 likes shows "3 · " before "5";
            // with no likes it shows "3".
            _ReplyView.text = if (_LikeCountView.visibility == View.VISIBLE) "$replyCount · " else "$replyCount"
        } else {
            _ReplyView.visibility = View.GONE
        }

        _NameView.setTextColor(CommentStyles.resolveTextColor(commentStyle))
        // The message uses the icon colour; name, reply and like count use the text colour.
        _MessageView.setTextColor(CommentStyles.resolveIconColor(commentStyle))
        _ReplyView.setTextColor(CommentStyles.resolveTextColor(commentStyle))
        _LikeCountView.setTextColor(CommentStyles.resolveTextColor(commentStyle))

        _RootView.background = captionStyle.createStrokedBoxBackground(context)
    }

    fun clearAvatar(glide: RequestManager) {
        glide.clear(_AvatarView)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val originWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        // Width is taken from the spec size whatever its mode; children share it minus horizontal
        // padding.
        val maxContentWidth = originWidth - paddingLeft - paddingRight
        var currentWidth: Int
        var bottomHeight = 0
        val unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        // avatar
        val avatarLp = _AvatarView.layoutParams as LayoutParams
        // Avatar and frame are sized exactly from the avatar's layout params, so these must hold
        // fixed pixel sizes.
        _AvatarView.measure(View.MeasureSpec.makeMeasureSpec(avatarLp.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(avatarLp.height, View.MeasureSpec.EXACTLY))
        if(_FrameView.visibility != View.GONE) {
            _FrameView.measure(View.MeasureSpec.makeMeasureSpec(avatarLp.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(avatarLp.height, View.MeasureSpec.EXACTLY))
        }
        // The name gets what remains beside the avatar: 300 content width with a 40 avatar leaves
        // at most 260.
        currentWidth = maxContentWidth - _AvatarView.measuredWidth

        // name
        _NameView.measure(View.MeasureSpec.makeMeasureSpec(currentWidth, View.MeasureSpec.AT_MOST),
                unspecifiedSpec)

        // message
        _MessageView.measure(View.MeasureSpec.makeMeasureSpec(maxContentWidth, View.MeasureSpec.AT_MOST),
                unspecifiedSpec)

        // reply and like count share the bottom row
        currentWidth = maxContentWidth
        // Reply is measured first at full width and the like count gets the rest: 300 minus a 60
        // reply leaves 240.
        if(_ReplyView.visibility != View.GONE) {
            _ReplyView.measure(View.MeasureSpec.makeMeasureSpec(maxContentWidth, View.MeasureSpec.AT_MOST),
                    unspecifiedSpec)
            bottomHeight = Math.max(0, _ReplyView.measuredHeight)
            currentWidth -= _ReplyView.measuredWidth
        }

        if(_LikeCountView.visibility != View.GONE) {
            _LikeCountView.measure(View.MeasureSpec.makeMeasureSpec(currentWidth, View.MeasureSpec.AT_MOST),
                    unspecifiedSpec)
            bottomHeight = Math.max(bottomHeight, _LikeCountView.measuredHeight)
        }

        // Header is the taller of avatar and name: avatar 40, name 20, message 50, bottom row 18
        // gives 108 plus padding; the frame is not counted.
        val contentHeight = Math.max(_AvatarView.measuredHeight, _NameView.measuredHeight) +
                _MessageView.measuredHeight +
                bottomHeight
        setMeasuredDimension(originWidth, paddingTop + contentHeight + paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left: Int
        var top: Int
        left = paddingLeft
        top = paddingTop

        // Recomputed exactly as in onMeasure so rows line up with the measured height.
        val headerHeight = Math.max(_AvatarView.measuredHeight, _NameView.measuredHeight)

        // Each header child is centred vertically: header 40 with name 20 puts the name 10 below
        // top.
        _AvatarView.layout(left, top + (headerHeight - _AvatarView.measuredHeight) / 2,
                left + _AvatarView.measuredWidth, top + (headerHeight + _AvatarView.measuredHeight) / 2)
        if(_FrameView.visibility != View.GONE) {
            // The frame takes the avatar's top-left position and its own measured size.
            _FrameView.layout(left, top + (headerHeight - _AvatarView.measuredHeight) / 2,
                    left + _FrameView.measuredWidth, top + (headerHeight - _AvatarView.measuredHeight) / 2 + _FrameView.measuredHeight)
        }
        _NameView.layout(left + _AvatarView.measuredWidth,
                top + (headerHeight - _NameView.measuredHeight) / 2,
                left + _AvatarView.measuredWidth + _NameView.measuredWidth,
                top + (headerHeight + _NameView.measuredHeight) / 2)
        // The message starts at the left padding, under the avatar rather than the name.
        top += headerHeight
        _MessageView.layout(left, top,
                left + _MessageView.measuredWidth, top + _MessageView.measuredHeight)
        top += _MessageView.measuredHeight
        if(_ReplyView.visibility != View.GONE) {
            _ReplyView.layout(left, top,
                    left + _ReplyView.measuredWidth, top + _ReplyView.measuredHeight)
            // The like count follows the reply; when the reply is GONE it starts at the left
            // padding.
            left += _ReplyView.measuredWidth
        }
        if(_LikeCountView.visibility != View.GONE) {
            _LikeCountView.layout(left, top,
                    left + _LikeCountView.measuredWidth, top + _LikeCountView.measuredHeight)

        }

    }
}
