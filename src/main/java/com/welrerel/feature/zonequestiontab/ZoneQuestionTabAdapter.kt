/*
 * Supplies RecyclerView rows for the zone question tab in two steps. getItemViewType maps each
 * list item class to an integer type, and onCreateViewHolder maps that type to a view holder and
 * layout. The adapter also owns a set of item decorations, which is a divider for small layouts.
 * setLayoutConfig and setContentSource rebuild that set. Each rebuild takes the old decorations
 * off the attached RecyclerView, computes new ones and adds them back. Attaching and detaching add
 * or remove whatever set is current, so itemDecorations is the single state that all these paths
 * share.
 */
package com.welrerel.feature.zonequestiontab

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.DecorationFilter
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.HorizontalDividerDecoration
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.ShadowStyles.resolveCenterColor
import com.welrerel.feature.zonecontenttab.item.BannerZoneItem
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.feature.zonecontenttab.item.QuestionItem
import com.welrerel.feature.zonecontenttab.item.QuestionItem2
import com.welrerel.feature.zonecontenttab.item.QuestionZoneItem
import com.welrerel.feature.zonecontenttab.item.SimpleQuestionZoneItem
import com.welrerel.feature.zonecontenttab.viewholder.QuestionViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.QuestionViewHolder2
import com.welrerel.feature.zonecontenttab.viewholder.QuestionViewHolder3
import com.welrerel.feature.zonecontenttab.viewholder.QuestionViewHolder4
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.viewholder.ErrorViewHolder
import com.welrerel.viewholder.MessageViewHolder
import com.welrerel.viewholder.ProgressViewHolder
import com.welrerel.viewholder.ShimmerViewHolder
import com.welrerel.app.theme.singleColorOf

/**
 * The Glide request options and manager are handed only to the holders that load images:
 * QuestionViewHolder4, QuestionViewHolder and QuestionViewHolder3.
 */
class ZoneQuestionTabAdapter(
    private val requestOptions: com.bumptech.glide.request.RequestOptions,
    private val glide: com.bumptech.glide.RequestManager
) : BaseDiffAdapter() {

    /**
     * These integers link getItemViewType to onCreateViewHolder, so each value must stay unique;
     * both methods read the constants, so renumbering keeps them in step.
     */
    companion object {
        const val TYPE_PROGRESS = 0
        const val TYPE_ERROR = 1
        const val TYPE_COMMENT = 2
        const val TYPE_QUESTION = 3
        const val TYPE_QUESTION_ZONE = 4
        const val TYPE_QUESTION_2 = 5
        const val TYPE_SIMPLE_QUESTION_ZONE = 6
        const val TYPE_PROMO_ZONE = 7
        const val TYPE_PROMO_ZONE_SHIMMER = 8
        const val TYPE_SIMPLE_QUESTION_ZONE_LARGE = 9
    }

    /**
     * Stays null until the first setLayoutConfig call, and while it is null updateDecorations
     * installs no decorations.
     */
    private var layoutConfig: LayoutConfig? = null
    /**
     * Gives the divider its line and background colors, and may be null.
     */
    private var dataSource: ThemeConfig2? = null
    /**
     * Holds the exact instances now added to the RecyclerView, because removeItemDecoration can
     * only take off the same objects that were added.
     */
    private var itemDecorations = emptyList<RecyclerView.ItemDecoration>()

    // Divider only below question items that are followed by another item.
    object DecorationRule : DecorationFilter {
        // A divider goes under a QuestionItem, QuestionZoneItem or SimpleQuestionZoneItem only
        // when another item follows it. For example, with [QuestionItem, ProgressItem] the first
        // row gets a divider, but a QuestionItem in the last row gets none. Every other item
        // class, QuestionItem2 included, returns false.
        override fun shouldDecorate(item: ListItem, next: ListItem?): Boolean {
            when (item) {
                is QuestionItem, is QuestionZoneItem, is SimpleQuestionZoneItem -> return next != null
            }
            return false
        }
    }

    /**
     * An equal config returns early, which skips a pointless remove and re-add of decorations.
     */
    fun setLayoutConfig(context: Context, layoutConfig: LayoutConfig) {
        if (this.layoutConfig != layoutConfig) {
            this.layoutConfig = layoutConfig
            updateDecorations(context)
        }
    }

    /**
     * Unlike setLayoutConfig, this always rebuilds, even for the same source, so that new colors
     * are picked up.
     */
    fun setContentSource(context: Context, dataSource: ThemeConfig2?) {
        this.dataSource = dataSource
        updateDecorations(context)
    }

    /**
     * Order matters here: removal runs while itemDecorations still points at the old instances,
     * then the list is replaced, then the new list is added.
     */
    private fun updateDecorations(context: Context) {
        removeDecorations()
        val layoutConfig = layoutConfig
        itemDecorations = if (layoutConfig == null) {
            emptyList()
        } else {
            when (layoutConfig) {
                LayoutConfig.SMALL -> {
                    val res = context.resources
                    val dividerHeight = res.getDimensionPixelSize(R.dimen.dividerSmall)
                    val padding = res.getDimensionPixelSize(R.dimen.contentPaddingHorizontal)
                    // Line color comes from the source label and background from its header; with
                    // no source, both receive null.
                    val color = dataSource?.label.singleColorOf()
                    val bgColor = resolveCenterColor(dataSource?.header)
                    // One divider decoration, whose rows are chosen by DecorationRule.
                    listOf(HorizontalDividerDecoration(Divider(dividerHeight, padding, color, bgColor), false, DecorationRule))
                }
                // The large layout and any other config get no dividers.
                LayoutConfig.LARGE -> emptyList()
                else -> emptyList()
            }
        }
        addDecorations()
    }

    /**
     * An item class not listed here throws. A SimpleQuestionZoneItem splits on isPinned: a pinned
     * item gives 9 and an unpinned one gives 6.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is ProgressItem -> TYPE_PROGRESS
            is ErrorItem -> TYPE_ERROR
            is CommentItem -> TYPE_COMMENT
            is QuestionItem -> TYPE_QUESTION
            is QuestionZoneItem -> TYPE_QUESTION_ZONE
            is QuestionItem2 -> TYPE_QUESTION_2
            is SimpleQuestionZoneItem -> {
                if (item.isPinned) TYPE_SIMPLE_QUESTION_ZONE_LARGE else TYPE_SIMPLE_QUESTION_ZONE
            }
            is PromoZoneItem -> TYPE_PROMO_ZONE
            is BannerZoneItem -> TYPE_PROMO_ZONE_SHIMMER
            else -> throw RuntimeException("Not support item $item")
        }
    }

    /**
     * Types 6 and 9 share QuestionViewHolder2, with small and large layouts. Types 7 and 8 both
     * use ShimmerViewHolder without subject. A number not listed throws.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder<out ListItem> {
        return when (viewType) {
            TYPE_PROGRESS -> ProgressViewHolder(parent, R.layout.share_item_loading)
            TYPE_ERROR -> ErrorViewHolder(parent, R.layout.share_item_error, subject)
            TYPE_COMMENT -> MessageViewHolder(parent, R.layout.share_item_empty, subject)
            TYPE_QUESTION -> QuestionViewHolder4(parent, R.layout.zonecontenttab_item_single_question_small, requestOptions, glide, subject)
            TYPE_QUESTION_ZONE -> QuestionViewHolder(parent, R.layout.zonecontenttab_item_triple_question, requestOptions, glide, subject)
            TYPE_QUESTION_2 -> QuestionViewHolder3(parent, R.layout.zonecontenttab_item_single_question_large, requestOptions, glide, subject)
            TYPE_SIMPLE_QUESTION_ZONE -> QuestionViewHolder2(parent, R.layout.zonecontenttab_item_empty_question_small, subject)
            TYPE_SIMPLE_QUESTION_ZONE_LARGE -> QuestionViewHolder2(parent, R.layout.zonecontenttab_item_empty_question_large, subject)
            TYPE_PROMO_ZONE -> ShimmerViewHolder(parent, R.layout.zonecontenttab_item_article_shimmer_small)
            TYPE_PROMO_ZONE_SHIMMER -> ShimmerViewHolder(parent, R.layout.zonecontenttab_item_article_shimmer_large)

            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    /**
     * Installs the current decorations after the base attach handling has run.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        addDecorations()
    }

    /**
     * Removal runs before the base detach, and is skipped once the adapter is released.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (!isReleased) {
            removeDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Does nothing when there is no recyclerView; attaching later adds the decorations.
     */
    private fun addDecorations() {
        for (itemDecoration in itemDecorations) {
            recyclerView?.addItemDecoration(itemDecoration)
        }
    }

    /**
     * Does nothing without a recyclerView.
     */
    private fun removeDecorations() {
        for (itemDecoration in itemDecorations) {
            recyclerView?.removeItemDecoration(itemDecoration)
        }
    }
}
