/*
 * Renders the user-answer list as a diff-based RecyclerView adapter with three row kinds: shimmer
 * placeholders, a progress row and answers. getItemViewType maps each item class to a private type
 * constant, and createItemViewHolder maps that constant back to a holder, so the two must change
 * together. One divider decoration, rebuilt from theme colors in refreshDecorations, is kept in
 * itemDecorations and is attached or detached as the adapter joins or leaves a RecyclerView.
 */
package com.welrerel.feature.useranswer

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
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ProgressViewHolder
import com.welrerel.viewholder.ShimmerViewHolder
import com.welrerel.feature.useranswer.item.AnswerItem
import com.welrerel.feature.useranswer.viewholder.AnswerViewHolder
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.app.theme.singleColorOf

class UserAnswerAdapter(private val _AvatarRequestOptions: RequestOptions, private val _Glide: RequestManager) : BaseDiffAdapter() {

    private var itemDecorations: List<RecyclerView.ItemDecoration> = emptyList()

    init {
        setEnabled(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Rebuilds the answer divider from the current theme; a null theme passes null into
     * singleColorOf and resolveCenterColor for the line and background colors.
     */
    fun refreshDecorations(context: Context, themeConfig2: ThemeConfig2?) {
        val resources = context.resources
        val divider = resources.getDimensionPixelSize(R.dimen.dividerSmall)
        val dividerPadding = resources.getDimensionPixelSize(R.dimen.paddingNormal)
        val dividerColor = themeConfig2?.label.singleColorOf()
        val shadowColor = ShadowStyles.resolveCenterColor(themeConfig2?.header)
        // Removal must come before itemDecorations is reassigned, otherwise the old instances stay
        // on the RecyclerView with no reference left to remove them.
        removeDecorations()
        itemDecorations = listOf(
                HorizontalDividerDecoration(
                        Divider(
                                height = divider,
                                paddingLeftRight = dividerPadding,
                                color = dividerColor,
                                bgColor = shadowColor
                        ), false, ClassDecorationProvider(AnswerItem::class.java)
                )
        )
        // If no RecyclerView is attached yet, the safe calls in addDecorations do nothing and
        // onAttachedToRecyclerView adds the list later.
        addDecorations()
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item is PromoZoneItem -> SHIMMER_SIMPLE
            item is ProgressItem -> LOADING
            // Any other item class throws, so a new item kind needs a constant here and a matching
            // holder in createItemViewHolder.
            item is AnswerItem -> ANSWER
            else -> throw RuntimeException("Not support item $item")
        }
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        return when (viewType) {
            SHIMMER_SIMPLE -> ShimmerViewHolder(parent, R.layout.zonecontenttab_item_article_shimmer_small)
            LOADING -> ProgressViewHolder(parent, R.layout.share_item_loading)
            // Answer holders receive this adapter's avatar options, its Glide manager and the base
            // adapter's subject.
            ANSWER -> AnswerViewHolder(parent, R.layout.useranswer_item_answer, _AvatarRequestOptions, _Glide, subject)
            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        addDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Decorations are left in place once the adapter reports itself released.
        if (!isReleased) removeDecorations()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun addDecorations() {
        for (decoration in itemDecorations) {
            recyclerView?.addItemDecoration(decoration)
        }
    }

    private fun removeDecorations() {
        for (decoration in itemDecorations) {
            recyclerView?.removeItemDecoration(decoration)
        }
    }

    companion object {
        // View types returned by getItemViewType
        private const val SHIMMER_SIMPLE = 0
        private const val LOADING = 1
        private const val ANSWER = 2
    }
}
