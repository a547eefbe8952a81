/*
 * Turns answer, content and comment items into RecyclerView rows and sets up theme-colored divider
 * decorations between them. getItemViewType maps each item class to a number, and
 * onCreateItemViewHolder maps that number back to a holder, so both tables must change together.
 * setupDecorations rebuilds three divider decorations and swaps them on the attached RecyclerView.
 * Around each list update, ad items are unhooked from this adapter and then hooked again, and
 * their callbacks rebind the whole list.
 */
package com.welrerel.feature.answer

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.ClassDecorationProvider
import com.welrerel.app.decoration.DecorationFilter
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.HorizontalDividerDecoration
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.ShadowStyles.resolveCenterColor
import com.welrerel.app.theme.singleColorOf
import com.welrerel.app.theme.titleColorOf
import com.welrerel.feature.answer.item.AnswerItem
import com.welrerel.feature.answer.item.AnswerTextItem
import com.welrerel.feature.answer.viewholder.AnswerViewHolder
import com.welrerel.feature.answer.viewholder.AnswerVoteViewHolder
import com.welrerel.feature.comment.item.CommentAdsItem
import com.welrerel.feature.comment.item.CommentCountItem
import com.welrerel.feature.comment.item.CommentHeaderItem
import com.welrerel.feature.comment.item.CommentItem
import com.welrerel.feature.comment.item.CommentMessageItem
import com.welrerel.feature.comment.item.CommentQuoteItem
import com.welrerel.feature.comment.item.CommentReplyItem
import com.welrerel.feature.comment.item.CommentReplyQuoteItem
import com.welrerel.feature.comment.item.CommentSortItem
import com.welrerel.feature.comment.item.CommentSubTypeItem
import com.welrerel.feature.comment.item.CommentUserItem
import com.welrerel.feature.comment.viewholder.AdsCommentViewHolder
import com.welrerel.feature.comment.viewholder.CommentFooterViewHolder
import com.welrerel.feature.comment.viewholder.CommentItemViewHolder
import com.welrerel.feature.comment.viewholder.CommentTitleViewHolder
import com.welrerel.feature.comment.viewholder.CommentViewHolder
import com.welrerel.feature.comment.viewholder.CommentViewHolder2
import com.welrerel.feature.comment.viewholder.ReplyInputViewHolder
import com.welrerel.feature.comment.viewholder.ReplyViewHolder
import com.welrerel.feature.comment.viewholder.TitleViewHolder
import com.welrerel.feature.content.item.ActionItem
import com.welrerel.feature.content.item.ArticleItem
import com.welrerel.feature.content.item.ImageItem
import com.welrerel.feature.content.item.SectionItem
import com.welrerel.feature.content.item.TextItem
import com.welrerel.feature.content.item.TitleItem
import com.welrerel.feature.content.item.VideoItem
import com.welrerel.feature.content.viewholder.CommentMessageHolder
import com.welrerel.feature.content.viewholder.ContentImageHolder
import com.welrerel.feature.content.viewholder.ContentTextHolder
import com.welrerel.feature.content.viewholder.LoadingHolder
import com.welrerel.feature.question.b.NativeAdItem
import com.welrerel.feature.question.viewholder.QuestionAdsViewHolder
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ProgressViewHolder
import java.lang.ref.WeakReference

/**
 * The Glide request manager, the avatar options and both placeholders are only passed on to the
 * holders built in onCreateItemViewHolder.
 */
class AnswerAdapter(
        private val _AvatarRequestOptions: RequestOptions,
        private val _PlaceholderImage: Drawable,
        private val _PlaceholderNoImage: Drawable,
        private val _Glide: RequestManager) : BaseDiffAdapter(), CommentAdsItem.Listener, NativeAdItem.AttachListener {

    /**
     * Empty until setupDecorations runs. The add and remove helpers act on whatever this holds, so
     * it may be replaced only after the old entries are removed.
     */
    private var decorations: List<RecyclerView.ItemDecoration> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = onCreateItemViewHolder(parent, viewType)

    /**
     * Call again whenever the theme changes; the divider colors are taken from the theme at this
     * point.
     */
    // The answer screen's names for the list's readiness, events, items and theme.
    fun setLayoutReady(ready: Boolean) = setEnabled(ready)
    /**
     * The base adapter's subject, the same object that most holders in onCreateItemViewHolder
     * receive.
     */
    fun events() = subject
    fun setItems(items: List<ListItem>) = submitList(items)
    fun setTheme(context: Context, themeConfig: ThemeConfig2?) = setupDecorations(context, themeConfig)

    /**
     * Pixel sizes come from dimension resources and colors from the optional theme config; a null
     * config still builds all three decorations from whatever the color helpers return for null.
     */
    fun setupDecorations(context: Context, themeConfig: ThemeConfig2?) {
        val res = context.resources
        val smallSpace = res.getDimensionPixelSize(R.dimen.dividerSmall)
        val largeSpace = res.getDimensionPixelSize(R.dimen.dividerLarge)
        val paddingVertical = res.getDimensionPixelSize(R.dimen.contentPaddingVertical)
        val padding = res.getDimensionPixelSize(R.dimen.paddingContentVertical)

        val headerColor = resolveCenterColor(themeConfig?.header)
        val labelColor = themeConfig?.label.singleColorOf()
        val titleColor = themeConfig?.chip.titleColorOf()

        // Removing first takes the previous set off the RecyclerView; reassigning the field first
        // would leave them attached and no longer reachable from here.
        removeDecorations()
        // The first decoration is keyed to text, image and video rows, the second to the listed
        // article and comment classes through AnswerTypeDecoration, and the third to rows just
        // before sections and the sort row through AnswerDividerRule. The third one's color
        // becomes null when labelColor equals titleColor.
        decorations = listOf(
            // TextItem, ImageItem, VideoItem
            HorizontalDividerDecoration(Divider(padding, null, headerColor, null), false,
                ClassDecorationProvider(TextItem::class.java, ImageItem::class.java, VideoItem::class.java)),
            HorizontalDividerDecoration(Divider(smallSpace, paddingVertical, labelColor, headerColor), false,
                AnswerTypeDecoration(ArticleItem::class.java, CommentItem::class.java, CommentAdsItem::class.java,
                    TitleItem::class.java, CommentCountItem::class.java, CommentUserItem::class.java,
                    CommentHeaderItem::class.java)),
            HorizontalDividerDecoration(Divider(largeSpace, null,
                if (labelColor == titleColor) null else labelColor, null), false, AnswerDividerRule))
        addDecorations()
    }

    /**
     * Unhooks this adapter from every ad item in the outgoing list, so items dropped by the update
     * stop calling back here; does nothing when diffItems is null.
     */
    override fun onBeforeUpdate() {
        this.diffItems?.forEach {
            if (it is CommentAdsItem) {
                it.setListenerRef(null)
            } else if (it is NativeAdItem) {
                it.listener = null
            }
        }
    }

    /**
     * Hooks this adapter back onto every ad item now in diffItems; a WeakReference lets the
     * adapter be garbage-collected even while items still hold it.
     */
    override fun onAfterUpdate() {
        this.diffItems?.forEach {
            if (it is CommentAdsItem) {
                it.setListenerRef(WeakReference(this))
            } else if (it is NativeAdItem) {
                it.listener = WeakReference(this)
            }
        }
    }

    /**
     * Branches are tested top to bottom, so an item that is an instance of several listed classes
     * gets the first matching number. An unlisted class throws.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is ActionItem -> 0
            is AnswerTextItem -> 1
            is TextItem -> 2
            is ImageItem -> 3
            is AnswerItem -> 4
            is CommentMessageItem -> 5
            is CommentQuoteItem -> 6
            is CommentReplyItem -> 7
            is CommentReplyQuoteItem -> 8
            is CommentSortItem -> 9
            is CommentCountItem -> 10
            is CommentSubTypeItem -> 11
            is ProgressItem -> 12
            is CommentUserItem -> 13
            is CommentHeaderItem -> 14
            is NativeAdItem -> 15
            is CommentAdsItem -> {
                // each ad slot gets its own view type, starting at 1000
                val index = item.ads.index
                // A negative index is clamped to zero: -1 gives 1000 and 3 gives 1003. Separate
                // types keep the holders of different ad slots in separate recycle pools. An index
                // of 1000 or more falls outside the 1000..1999 branch of onCreateItemViewHolder,
                // which then throws.
                1000 + if (index > 0) index else 0
            }
            else -> throw RuntimeException("Not support item $item")
        }
    }

    /**
     * Each number picks a holder and its layout; types 0, 1, 2, 9 and 12 are built without the
     * subject.
     */
    fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<*> = when (viewType) {
        0 -> LoadingHolder(parent, R.layout.content_item_loading)
        1 -> AnswerViewHolder(parent, R.layout.answer_item_header, _AvatarRequestOptions, _Glide)
        2 -> ContentTextHolder(parent, R.layout.content_item_text)
        3 -> ContentImageHolder(parent, R.layout.content_item_image, _PlaceholderImage, _PlaceholderNoImage, _Glide, subject)
        4 -> AnswerVoteViewHolder(parent, R.layout.answer_item_footer, subject)
        5 -> CommentViewHolder(parent, R.layout.comment_item_comment, _AvatarRequestOptions, _Glide, subject)
        6 -> ReplyViewHolder(parent, R.layout.comment_item_expand_comment, _AvatarRequestOptions, _Glide, subject)
        7 -> CommentViewHolder2(parent, R.layout.comment_item_reply, _AvatarRequestOptions, _Glide, subject)
        8 -> CommentItemViewHolder(parent, R.layout.comment_item_expand_reply, _AvatarRequestOptions, _Glide, subject)
        9 -> TitleViewHolder(parent, R.layout.comment_item_title)
        10 -> CommentTitleViewHolder(parent, R.layout.comment_item_view_more, subject)
        11 -> CommentMessageHolder(parent, R.layout.content_item_nocomment, subject)
        12 -> ProgressViewHolder(parent, R.layout.share_item_loading)
        13 -> ReplyInputViewHolder(parent, R.layout.comment_reply_input_item, _AvatarRequestOptions, _Glide, subject)
        14 -> CommentFooterViewHolder(parent, R.layout.comment_item_user_view_more, subject)
        15 -> QuestionAdsViewHolder(parent, R.layout.share_ads_item_native_qa, _AvatarRequestOptions, _Glide, subject)
        in 1000..1999 -> AdsCommentViewHolder(parent, R.layout.comment_item_ads_native_comment, _AvatarRequestOptions, _Glide, subject)
        else -> throw RuntimeException("Not support type $viewType")
    }

    /**
     * Adds whatever setupDecorations has built; before that the list is empty and nothing is
     * added.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        addDecorations()
    }

    /**
     * Removal is skipped once isReleased is true, and it runs before the base class handles the
     * detach.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (!isReleased) removeDecorations()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Rebinds every row rather than the ad's own position, and the item argument is not used.
     * onHolderAttached does the same.
     */
    override fun onAdsUpdated(item: CommentAdsItem) {
        notifyDataSetChanged()
    }

    override fun onHolderAttached(item: NativeAdItem) {
        notifyDataSetChanged()
    }

    /**
     * Because of the safe calls, both helpers do nothing while no RecyclerView is set.
     */
    private fun addDecorations() = decorations.forEach{ this.recyclerView?.addItemDecoration(it) }
    private fun removeDecorations() = decorations.forEach { this.recyclerView?.removeItemDecoration(it) }

    /**
     * Decorates a row only if a next row exists and that row is not a section, sort, reply,
     * reply-quote, count, user or header item. A CommentAdsItem qualifies only while it has
     * renderable ads; any other row must pass matches against the classes given to the
     * constructor. A matching row followed by a CommentSortItem, or with no next row, gets no
     * divider.
     */
    class AnswerTypeDecoration(vararg clazz: Class<*>) : ClassDecorationProvider(*clazz) {
        override fun shouldDecorate(item: ListItem, next: ListItem?): Boolean {
            val hasNextItem = next != null
                && next !is SectionItem
                && next !is CommentSortItem
                && next !is CommentReplyItem
                && next !is CommentReplyQuoteItem
                && next !is CommentCountItem
                && next !is CommentUserItem
                && next !is CommentHeaderItem

            return (if (item is CommentAdsItem) {
                item.hasRenderableAds()
            } else {
                matches(item)
            }) && (hasNextItem)
        }

    }

    /**
     * Marks whatever row sits just before a SectionItem or CommentSortItem; the last row is never
     * marked, because next is then null.
     */
    object AnswerDividerRule : DecorationFilter {
        override fun shouldDecorate(item: ListItem, next: ListItem?): Boolean
            = next is SectionItem || next is CommentSortItem
    }

    companion object {

    }
}
