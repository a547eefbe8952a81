/*
 * Shows the related-question list by giving each item class a fixed view type and view holder,
 * with each native ad getting its own type taken from its ad position. applyDecorations builds one
 * horizontal divider, drawn between question items and ready native ads, and swaps it in for any
 * previous divider on the attached RecyclerView. Attach and detach add and remove that same
 * divider. onBeforeUpdate detaches native ad items from the adapter and onAfterUpdate gives them a
 * weak listener, so onAdsUpdated can redraw the matching row when an ad changes.
 */
package com.welrerel.feature.questionpage.related

import android.content.Context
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
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.feature.zonecontenttab.item.QuestionItem
import com.welrerel.feature.zonecontenttab.item.QuestionItemBase
import com.welrerel.feature.zonecontenttab.item.QuestionZoneItem
import com.welrerel.feature.zonecontenttab.item.SimpleQuestionZoneItem
import com.welrerel.feature.zonecontenttab.viewholder.QuestionViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.QuestionViewHolder2
import com.welrerel.feature.zonecontenttab.viewholder.QuestionViewHolder4
import com.welrerel.feature.zonecontenttab.viewholder.ZoneAdsViewHolder
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.viewholder.ErrorViewHolder
import com.welrerel.viewholder.MessageViewHolder
import com.welrerel.viewholder.ShimmerViewHolder
import java.lang.ref.WeakReference
import com.welrerel.app.theme.singleColorOf

class RelatedQuestionAdapter(
    private val coverRequestOptions: RequestOptions,
    private val glide: RequestManager
) : BaseDiffAdapter(), NativeAdItem.NativeAdListener2 {

    companion object;

    class RelatedQuestionFilter(
        classes: Array<Class<*>>
    ) : ClassDecorationProvider(classes) {

        /**
         * The base provider check must pass, and a NativeAdItem must also report isReady, so a
         * native ad that has not loaded is rejected while every other item class is judged by the
         * base check alone.
         */
        override fun accept(item: ListItem, other: ListItem?): Boolean {
            return super.accept(item, other)
                    && (if (item is NativeAdItem) item.isReady else true)
        }
    }

    /**
     * Holds the exact decoration instances this adapter added, because removeItemDecoration needs
     * those same objects to take them off the RecyclerView later.
     */
    private var itemDecorations = listOf<RecyclerView.ItemDecoration>()

    /**
     * Divider thickness and margin come from dimension resources, and the colours come from the
     * theme's label and header. A null theme passes null on to singleColorOf and
     * resolveCenterColor. If no RecyclerView is attached yet, nothing is added here and
     * onAttachedToRecyclerView adds the list later.
     */
    fun applyDecorations(context: Context, themeConfig: ThemeConfig2?) {
        val r = context.resources
        val dividerThickness = r.getDimensionPixelSize(R.dimen.dividerSmall)
        val dividerHorizontalMargin = r.getDimensionPixelSize(R.dimen.contentPaddingVertical)
        val dividerColor = themeConfig?.label.singleColorOf()
        val shadowColor = ShadowStyles.resolveCenterColor(themeConfig?.header)
        // The old decorations must be removed before the list is replaced, or they would stay on
        // the RecyclerView with no reference left to remove them, and repeated calls would stack
        // dividers.
        removeItemDecorations()
        itemDecorations = listOf(
            HorizontalDividerDecoration(
                divider = Divider(dividerThickness, dividerHorizontalMargin, dividerColor, shadowColor),
                reverseLayout = false,
                callback = RelatedQuestionAdapter.RelatedQuestionFilter(
                    classes = arrayOf(
                        QuestionItemBase::class.java,
                        NativeAdItem::class.java
                    )
                )
            )
        )
        addItemDecorations()
    }

    override fun onBeforeUpdate() {
        // Clearing listeners on the current items means an ad dropped by the coming update no
        // longer calls back into this adapter.
        diffItems?.forEach { item -> if (item is NativeAdItem) item.setListener(null) }
    }

    override fun onAfterUpdate() {
        // A WeakReference is used so ad items holding the listener do not keep the adapter alive.
        diffItems?.forEach { item -> if (item is NativeAdItem) item.setListener(WeakReference(this)) }
    }

    /**
     * An item of any other class throws. For a native ad, the view type is its ad position plus
     * 1000: an ad at position 3 gets type 1003, which onCreateViewHolder sends to the ad view
     * holder. Only ad positions 0 to 999 land in that range.
     */
    override fun getItemViewType(position: Int): Int =
        when (val item = getItem(position)) {
            is CommentItem -> 1
            is ErrorItem -> 2
            is PromoZoneItem -> 4
            is QuestionItem -> 5
            is QuestionZoneItem -> 6
            is SimpleQuestionZoneItem -> 7
            // Native ad view types are offset by 1000 from the ad position
            is NativeAdItem -> item.position + 1000
            else -> throw RuntimeException("Not support item " + item)
        }

    /**
     * Types 5 and 6 get the cover options and Glide manager to load images, while type 4
     * (PromoZoneItem) is drawn with a shimmer placeholder layout. Every type from 1000 to 1999
     * shares one native-ad layout, and any other type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> =
        when (viewType) {
            1 -> MessageViewHolder(parent, R.layout.share_item_empty, subject)
            2 -> ErrorViewHolder(parent, R.layout.share_item_error, subject)
            4 -> ShimmerViewHolder(parent, R.layout.zonecontenttab_item_article_shimmer_small)
            5 -> QuestionViewHolder4(
                parent,
                R.layout.zonecontenttab_item_single_question_small,
                coverRequestOptions,
                glide,
                subject
            )
            6 -> QuestionViewHolder(
                parent,
                R.layout.zonecontenttab_item_triple_question,
                coverRequestOptions,
                glide,
                subject
            )
            7 -> QuestionViewHolder2(parent, R.layout.zonecontenttab_item_empty_question_small, subject)
            in 1000..1999 -> ZoneAdsViewHolder(parent,
                R.layout.zonecontenttab_item_ads_native_content_small, coverRequestOptions, glide, subject)
            else -> throw RuntimeException("Not support type " + viewType)
        }

    /**
     * The decorations are added after super. If applyDecorations has not run yet, the list is
     * empty and nothing is added.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        addItemDecorations()
    }

    /**
     * Removal runs before super and is skipped when isReleased is true.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (!isReleased) removeItemDecorations()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun addItemDecorations() {
        // With no RecyclerView set, the safe call makes this a no-op.
        itemDecorations.forEach { recyclerView?.addItemDecoration(it) }
    }

    private fun removeItemDecorations() {
        itemDecorations.forEach { recyclerView?.removeItemDecoration(it) }
    }

    override fun onAdsUpdated(item: NativeAdItem) {
        // When diffItems is null, the method returns without notifying any row.
        notifyItemChanged(diffItems?.indexOf(item) ?: return)
    }
}
