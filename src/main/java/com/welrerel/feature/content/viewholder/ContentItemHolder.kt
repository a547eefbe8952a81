/*
 * Binds a ContentItem to an article row with a title, publisher icon and name, time, an optional
 * description and a follow control. setItem compares each property with the previously bound item
 * and touches a view only when its inputs changed, so binding the same item again changes almost
 * nothing. The follow control is driven by two values: sticky, a nullable flag where null hides
 * the control and true or false pick the followed or unfollowed look, and pinned, which shows the
 * progress view in place of the follow label. Publisher and follow taps are pushed onto the shared
 * event subject.
 */
package com.welrerel.feature.content.viewholder

import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.hasOutlineChanged
import com.welrerel.app.theme.hasTextChanged
import com.welrerel.app.theme.outlineCheckedIcon
import com.welrerel.app.theme.outlineDisabledColor
import com.welrerel.app.theme.outlineFillColor
import com.welrerel.app.theme.outlineSelector
import com.welrerel.app.theme.outlineStrokeColor
import com.welrerel.app.theme.ShadowStyles.resolveCenterColor
import com.welrerel.app.theme.resolveEndColor
import com.welrerel.app.theme.ShadowStyles.resolveEndColor
import com.welrerel.app.theme.resolveStartColor
import com.welrerel.app.theme.ShadowStyles.resolveStartColor
import com.welrerel.app.view.CheckedFrameLayout
import com.welrerel.app.view.ProgressView
import com.welrerel.feature.content.item.ContentItem
import com.welrerel.feature.content.params.ObjectParams
import com.welrerel.feature.content.params.PlaceholderParams
import com.zalo.news.R
import io.reactivex.subjects.Subject

class ContentItemHolder constructor(
    parent: ViewGroup,
    layoutRes: Int,
    private val publisherRequestOptions: RequestOptions,
    private val glide: RequestManager,
    private val eventSubject: Subject<Any>) : ItemViewHolder<ContentItem>(parent, layoutRes) {
    internal val titleView: TextView = itemView.findViewById(R.id.content_tv_title)
    internal val publisherIconView: ImageView = itemView.findViewById(com.welrerel.R.id.content_iv_publisher)
    internal val publisherView: TextView = itemView.findViewById(R.id.content_tv_publisher)
    internal val timeView: TextView = itemView.findViewById(R.id.content_tv_time)
    internal val descView: TextView = itemView.findViewById(com.welrerel.R.id.content_tv_desc)
    internal val publisherFollowButton: View = itemView.findViewById(R.id.publisher_fl_follow1)
    internal val publisherFollowLayout: CheckedFrameLayout = itemView.findViewById(R.id.publisher_fl_follow)
    internal val publisherFollowView: TextView = itemView.findViewById(R.id.publisher_tv_follow)
    internal val publisherProgressView: View = itemView.findViewById(R.id.follow_pv_sending)

    init {
        // The icon and the name share one click path, so both emit the same PlaceholderParams
        // event.
        publisherIconView.setOnClickListener { emitPublisherClick() }
        publisherView.setOnClickListener { emitPublisherClick() }
        publisherFollowButton.setOnClickListener { emitFollowClick() }
    }

    private fun emitPublisherClick() {
        eventSubject.onNext(PlaceholderParams())
    }

    private fun emitFollowClick() {
        // The follow event carries no payload; listeners get an ObjectParams built with null.
        eventSubject.onNext(ObjectParams(null))
    }

    override fun setItem(item: ContentItem) {
        // This is read before super.setItem(item) runs at the end, so every check below compares
        // against the earlier binding; null on a first bind makes all branches apply.
        val prevItem = this.item
        val content = item.content
        val presenter = item.presenter

        val extra = item.extra
        val sticky = item.sticky
        val pinned = item.pinned
        if (prevItem == null || prevItem.content.title != content.title) {
            titleView.text = TextFormatter.format(content.title)
        }
        if (prevItem == null || prevItem.startOffset != item.startOffset) {
            // startOffset is used directly as a text size in sp; for example, 18f gives an 18sp
            // title.
            titleView.setTextSize(COMPLEX_UNIT_SP, item.startOffset)
            // An explicit layout request is issued only when the size changed but the title text
            // did not, because a new title was already set above in this pass.
            if (prevItem != null && prevItem.content.title == content.title)
                titleView.requestLayout()
        }
        if (prevItem == null || prevItem.content.publisherIcon != content.publisherIcon) {
            glide.load(content.publisherIcon).apply(publisherRequestOptions).into(publisherIconView)
        }
        if (prevItem == null || prevItem.content.publisherName != content.publisherName) {
            publisherView.text = itemView.context.getString(com.welrerel.R.string.lbPublisher1, content.publisherName)
        }
        if (prevItem == null || prevItem.time != item.time) {
            timeView.text = item.time
        }
        if (prevItem == null || prevItem.content.description != content.description) {
            // Null and empty descriptions are treated alike and remove the view from the layout
            // with GONE rather than keeping its space.
            if (content.description.isNullOrEmpty()) {
                descView.visibility = View.GONE
            } else {
                descView.visibility = View.VISIBLE
                descView.text = TextFormatter.format(content.description)
            }
        }
        if (prevItem == null || (prevItem.content.description != content.description || prevItem.endOffset != item.endOffset)) {
            // endOffset is applied only to a visible description. A size change while the
            // description is empty is skipped until text arrives, and then the description
            // comparison runs this block again.
            if (!content.description.isNullOrEmpty()) {
                descView.setTextSize(COMPLEX_UNIT_SP, item.endOffset)
                if (prevItem != null && prevItem.content.description == content.description)
                    descView.requestLayout()
            }
        }
        if (prevItem == null || prevItem.sticky != sticky) {
            // A null sticky hides the follow control with INVISIBLE, which keeps its space in the
            // layout.
            if (sticky != null) {
                publisherFollowLayout.visibility = View.VISIBLE
                publisherFollowLayout.setChecked(sticky)
            } else {
                publisherFollowLayout.visibility = View.INVISIBLE
            }
        }

        if (prevItem == null || prevItem.pinned != pinned) {
            publisherProgressView.visibility = if (pinned) View.VISIBLE else View.INVISIBLE
        }
        if (prevItem == null || prevItem.sticky != sticky
                || prevItem.pinned != pinned) {
            if (sticky != null) {
                // While pinned, the label is hidden and the progress view from the previous block
                // shows instead. When unpinned, sticky true leaves the label blank for the checked
                // icon added further down, and false shows the follow text with no icon.
                if (pinned) {
                    publisherFollowView.visibility = View.INVISIBLE
                } else {
                    publisherFollowView.visibility = View.VISIBLE
                    if (sticky) {
                        publisherFollowView.text = ""
                    } else {
                        publisherFollowView.setText(com.welrerel.R.string.lbFollowPublisher)
                        publisherFollowView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    }

                }
            }
        }
        // Background, primary text and secondary text colors each come from a separate presenter
        // lookup, so a theme change repaints only the views whose color actually differs.
        if (prevItem == null || resolveCenterColor(prevItem.presenter) != resolveCenterColor(presenter)) {
            itemView.setBackgroundColor(resolveCenterColor(presenter))
        }
        if (prevItem == null || resolveStartColor(prevItem.presenter) != resolveStartColor(presenter)) {
            titleView.setTextColor(resolveStartColor(presenter))
            descView.setTextColor(resolveStartColor(presenter))
        }
        if (prevItem == null || resolveEndColor(prevItem.presenter) != resolveEndColor(presenter)) {
            publisherView.setTextColor(resolveEndColor(presenter))
            timeView.setTextColor(resolveEndColor(presenter))
        }
        // The outline background is rebuilt only while the control is shown; a null sticky leaves
        // the old background in place.
        if (prevItem == null || prevItem.sticky != sticky
                || hasOutlineChanged(prevItem.extra, extra)) {
            if (sticky != null) {
                val context = itemView.context
                publisherFollowLayout.background = outlineSelector(extra, context)
            }
        }
        if (prevItem == null || prevItem.sticky != sticky
                || prevItem.pinned != pinned
                || outlineStrokeColor(prevItem.extra) != outlineStrokeColor(extra)) {
            if (sticky != null && !pinned) {
                publisherFollowView.setTextColor(outlineStrokeColor(extra))
            }
        }
        if (prevItem == null || prevItem.sticky != sticky
                || prevItem.pinned != pinned
                || hasTextChanged(prevItem.extra, extra)) {
            // This equals sticky == true && !pinned: only the followed, idle state gets the
            // checked icon at the start of the label.
            if (sticky != null && !pinned && sticky) {
                publisherFollowView.setCompoundDrawablesWithIntrinsicBounds(outlineCheckedIcon(extra, itemView.context), null, null, null)
            }
        }
        if (prevItem == null || prevItem.sticky != sticky
                || prevItem.pinned != pinned
                || outlineDisabledColor(prevItem.extra) != outlineDisabledColor(extra)) {
            // The progress stroke color depends on the state being sent: sticky true uses the
            // disabled outline color, while false or null use the fill color in the next block.
            // For example, sticky = null with pinned = true passes the next check because null !=
            // true.
            if (pinned && sticky == true) {
                val progressView = publisherProgressView
                // The color is applied only if the progress view is a ProgressView; any other view
                // type keeps its look.
                if (progressView is ProgressView) {
                    progressView.setStrokeColor(outlineDisabledColor(extra))
                }
            }
        }
        if (prevItem == null || prevItem.sticky != sticky
                || prevItem.pinned != pinned
                || outlineFillColor(prevItem.extra) != outlineFillColor(extra)) {
            if (pinned && sticky != true) {
                val progressView = publisherProgressView
                if (progressView is ProgressView) {
                    progressView.setStrokeColor(outlineFillColor(extra))
                }
            }
        }
        super.setItem(item)
    }
}
