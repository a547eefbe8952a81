/*
 * Feeds the question screen's RecyclerView: each list item's class picks a view type, and each
 * view type builds a holder that shares the adapter's Glide manager, request options, placeholders
 * and subject. The adapter also owns three divider decorations, which are rebuilt from the theme
 * and kept in step with the RecyclerView it is attached to. Ad items call back into the adapter
 * through weak listeners, set after a list update and cleared before the next, and each callback
 * redraws every row.
 */
package com.welrerel.feature.question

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
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.HorizontalDividerDecoration
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.content.item.ActionItem
import com.welrerel.feature.content.viewholder.LoadingHolder
import com.welrerel.feature.question.b.AnswerItem
import com.welrerel.feature.question.b.ImageItem
import com.welrerel.feature.question.b.NativeAdItem
import com.welrerel.feature.question.b.PayloadItem
import com.welrerel.feature.question.b.ProgressDetailItem
import com.welrerel.feature.question.b.QaAdItem
import com.welrerel.feature.question.b.QuestionItem
import com.welrerel.feature.question.b.TextItem
import com.welrerel.feature.question.viewholder.AnswerAdsViewHolder
import com.welrerel.feature.question.viewholder.AnswerTitleViewHolder
import com.welrerel.feature.question.viewholder.AnswerViewHolder
import com.welrerel.feature.question.viewholder.LoadingViewHolder
import com.welrerel.feature.question.viewholder.QuestionAdsViewHolder
import com.welrerel.feature.question.viewholder.QuestionImageViewHolder
import com.welrerel.feature.question.viewholder.QuestionMoreViewHolder
import com.welrerel.feature.question.viewholder.QuestionTextViewHolder
import com.welrerel.feature.question.viewholder.QuestionViewHolder
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ProgressViewHolder
import java.lang.ref.WeakReference

class QuestionAdapter(private val coverRequestOptions: RequestOptions,
                      private val publisherRequestOptions: RequestOptions,
                      private val avatarRequestOptions: RequestOptions,
                      private val placeholderImage: Drawable,
                      private val placeholderNoImage: Drawable,
                      private val glide: RequestManager) :
        BaseDiffAdapter(),
        QaAdItem.AdChangeListener,
        NativeAdItem.AttachListener {

    /**
     * Empty until updateDecorations runs, so attaching before that adds no dividers.
     */
    private var itemDecorations = emptyList<RecyclerView.ItemDecoration>()

    /**
     * Delegates to newItemView, whose viewType mapping has to mirror getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = newItemView(parent, viewType)

    // The question screen's names for the list's readiness, events and theme.
    fun setReady(ready: Boolean) = setEnabled(ready)
    /**
     * Java callers see this as getSubjectStream; the same subject is handed to seven of the eleven
     * holders built in newItemView.
     */
    @JvmName("getSubjectStream") fun getSubject() = subject
    fun applyTheme(context: Context, themeConfig: ThemeConfig2?) = updateDecorations(context, themeConfig)

    /**
     * Builds three dividers: a paddingContentVertical gap between content rows, a double gap
     * before a PayloadItem (the answer title holder), and a paddingNormal gap after answers and
     * answer ads. For example, a space of 16px gives a 32px title gap.
     */
    fun updateDecorations(context: Context, themeConfig: ThemeConfig2?) {
        val resource = context.resources
        val padding = resource.getDimensionPixelSize(R.dimen.paddingNormal)
        val space = resource.getDimensionPixelSize(R.dimen.paddingContentVertical)

        // A null themeConfig passes a null header; the shadow style colours both content dividers,
        // and the answer divider has none.
        val shadowStyle = ShadowStyles.resolveCenterColor(themeConfig?.header)
        // The old decorations have to come off before the list is replaced, or they would stay on
        // the RecyclerView with no reference left to remove them.
        removeDecorations()
        itemDecorations = listOf(
                HorizontalDividerDecoration(Divider(space, null, shadowStyle, null), false, ContentDecorationFilter(TextItem::class.java, ImageItem::class.java)),
                HorizontalDividerDecoration(Divider(space * 2, null, shadowStyle, null), false, TitleDecorationFilter(TextItem::class.java, ImageItem::class.java)),
                HorizontalDividerDecoration(Divider(padding, null, null, null), false, AnswerDecorationFilter(AnswerItem::class.java, QaAdItem::class.java))
        )
        // Adds nothing while recyclerView is null; onAttachedToRecyclerView adds them later.
        addDecorations()
    }


    /**
     * Drops the listener on each ad item in the current diffItems, so those items stop calling
     * this adapter. A null diffItems skips the loop.
     */
    override fun onBeforeUpdate() {
        diffItems?.forEach {
            when (it) {
                is NativeAdItem -> it.listener = null
                is QaAdItem -> it.listener = null
            }
        }
    }

    /**
     * Points each ad item now in diffItems back at this adapter through a WeakReference, so the
     * items never keep the adapter alive.
     */
    override fun onAfterUpdate() {
        diffItems?.forEach {
            when (it) {
                is NativeAdItem -> it.listener = WeakReference(this@QuestionAdapter)
                is QaAdItem -> it.listener = WeakReference(this@QuestionAdapter)
            }
        }
    }

    /**
     * Fixed types 0 to 9 depend on the item's class, and the two different ActionItem classes get
     * 0 and 7. Any other class throws.
     */
    override fun getItemViewType(position: Int): Int = when (val item = getItem(position)
    ) {
        is ActionItem -> 0
        is QuestionItem -> 1
        is TextItem -> 2
        is ImageItem -> 3
        is ProgressDetailItem -> 4
        is PayloadItem -> 5
        is AnswerItem -> 6
        is com.welrerel.feature.question.b.ActionItem -> 7
        is ProgressItem -> 8
        is NativeAdItem -> 9
        // every ad slot index gets its own view type from 1000 up
        is QaAdItem -> item.ads.index + 1000
        else -> throw RuntimeException("Not support item $item")
    }

    /**
     * Every QaAdItem type from 1000 to 1999 uses the same answer-ad holder; for example, slot
     * index 3 gives type 1003.
     */
    fun newItemView(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> = if (viewType == 0) {
        LoadingHolder(parent, R.layout.content_item_loading)
    } else if (viewType == 1) {
        QuestionViewHolder(parent, R.layout.question_item_header, publisherRequestOptions, glide, subject)
    } else if (viewType == 2) {
        QuestionTextViewHolder(parent, R.layout.question_item_text)
    } else if (viewType == 3) {
        QuestionImageViewHolder(parent, R.layout.question_item_image, placeholderImage, placeholderNoImage, glide, subject)
    } else if (viewType == 4) {
        QuestionMoreViewHolder(parent, R.layout.question_item_viewmore, subject)
    } else if (viewType == 5) {
        AnswerTitleViewHolder(parent, R.layout.question_item_title)
    } else if (viewType == 6) {
        AnswerViewHolder(parent, R.layout.question_item_answer, avatarRequestOptions, coverRequestOptions, glide, subject)
    } else if (viewType == 7) {
        LoadingViewHolder(parent, R.layout.question_item_noanswer, subject)
    } else if (viewType == 8) {
        ProgressViewHolder(parent, R.layout.share_item_loading)
    } else if (viewType == 9) {
        QuestionAdsViewHolder(parent, R.layout.share_ads_item_native_qa, avatarRequestOptions, glide, subject)
    } else if (viewType in 1000..1999) {
        // RecyclerView pools recycled holders per view type, so each ad slot index reuses only its
        // own holders.
        AnswerAdsViewHolder(parent, R.layout.share_ads_item_native_answer, coverRequestOptions, glide, subject)
    } else {
        throw RuntimeException("Not support type $viewType")
    }

    // decorations
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Decorations go on each time the adapter is attached and come off on detach.
        addDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Once the adapter is released, its decorations are left on the RecyclerView.
        if (!isReleased)
            removeDecorations()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onHolderAttached(item: NativeAdItem) {
        // A native ad's holder attaching redraws every row, not only the ad's position.
        notifyDataSetChanged()
    }

    /**
     * A full redraw re-runs getItemViewType and the divider filters, and both of them read the ad
     * item's state.
     */
    override fun onAdChanged(item: QaAdItem) {
        notifyDataSetChanged()
    }

    private fun addDecorations() {
        itemDecorations.forEach {
            recyclerView?.addItemDecoration(it)
        }
    }

    private fun removeDecorations() {
        itemDecorations.forEach {
            recyclerView?.removeItemDecoration(it)
        }
    }

    /**
     * A matching item gets the gap only when the next item is a TextItem whose maxLines is not 1,
     * or an ImageItem whose offsetY is not 1. A null next item, as on the last row, gets none.
     */
    class ContentDecorationFilter(vararg outerCs: Class<*>) : ClassDecorationProvider(outerCs = outerCs) {
        override fun shouldDecorate(item: ListItem, next: ListItem?): Boolean {
            return matches(item)
                    && ((next is TextItem && next.maxLines != 1)
                    || (next is ImageItem && next.offsetY != 1))
        }
    }

    /**
     * Doubles the gap where matching content is followed directly by a PayloadItem.
     */
    class TitleDecorationFilter(vararg outerCs: Class<*>) : ClassDecorationProvider(outerCs = outerCs) {
        override fun shouldDecorate(item: ListItem, next: ListItem?): Boolean {
            return matches(item)
                    && next is PayloadItem
        }
    }

    class AnswerDecorationFilter(vararg outerCs: Class<*>) : ClassDecorationProvider(outerCs = outerCs) {
        override fun shouldDecorate(item: ListItem, next: ListItem?): Boolean {
            // A QaAdItem gets the divider only while hasValidContent is true, so an empty ad slot
            // adds no gap.
            return matches(item)
                    && (item !is QaAdItem || item.hasValidContent())
        }
    }

    companion object
}
