/*
 * Renders progress, comment and category items in a RecyclerView by mapping each item class to a
 * view type number and each number to a view holder, with a horizontal divider drawn only for
 * category items. The divider decorations are kept in a field so the same instances can be removed
 * from the RecyclerView before being replaced, and added again whenever the adapter is attached.
 * As a result, setDecorations works whether it runs before or after attachment.
 */
package com.welrerel.feature.category

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.ClassDecorationProvider
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.HorizontalDividerDecoration
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.category.items.CategoryItem
import com.welrerel.feature.category.viewholders.CategoryViewHolder
import com.welrerel.item.CommentItem
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.MessageViewHolder
import com.welrerel.viewholder.ProgressViewHolder
import com.welrerel.app.theme.singleColorOf

class CategoryAdapter(
) : BaseDiffAdapter() {

    /**
     * Kept so the exact instances added can be removed later, since removeItemDecoration needs the
     * same object that was added.
     */
    private var itemDecorations: List<RecyclerView.ItemDecoration> = emptyList()

    init {
        setEnabled(true)
    }

    companion object {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createItemViewHolder(parent, viewType)

    /**
     * The divider height and side padding come from dimension resources and the colors from the
     * theme; with a null themeConfig, null is passed to both color helpers.
     */
    fun setDecorations(context: Context, themeConfig: ThemeConfig2?) {
        val resources = context.resources
        val dividerHeight = resources.getDimensionPixelSize(R.dimen.dividerSmall)
        val paddingLeftRight = resources.getDimensionPixelSize(R.dimen.paddingNormal)
        val singleColor = themeConfig?.label.singleColorOf()
        val colors = ShadowStyles.resolveCenterColor(themeConfig?.header)
        // The old decorations must be removed before the list is replaced, or they would stay on
        // the RecyclerView with no reference left to remove them.
        detachDecorations()
        itemDecorations = listOf<RecyclerView.ItemDecoration>(
            HorizontalDividerDecoration(
                divider = Divider(dividerHeight, paddingLeftRight, singleColor, colors),
                reverseLayout = false,
                callback = ClassDecorationProvider(CategoryItem::class.java)
            )
        )
        // When no RecyclerView is held yet nothing is added here, and onAttachedToRecyclerView
        // adds the list later.
        attachDecorations()
    }

    /**
     * These numbers must match createItemViewHolder: 0 for progress, 1 for comment, 2 for
     * category; any other item class throws.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is ProgressItem -> 0
            is CommentItem -> 1
            is CategoryItem -> 2
            else -> throw RuntimeException("Not support item $item")
        }
    }

    /**
     * An unknown viewType throws, so any new item type needs a branch both here and in
     * getItemViewType.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        return when (viewType) {
            0 -> ProgressViewHolder(parent, R.layout.share_item_loading)
            1 -> MessageViewHolder(parent, R.layout.share_item_empty, subject)
            2 -> CategoryViewHolder(parent, R.layout.publisher_item_publisher, subject)
            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Decorations are removed only while the adapter is not released.
        if (!isReleased) {
            detachDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }


    private fun attachDecorations() {
        // This does nothing when the adapter holds no RecyclerView.
        itemDecorations.forEach { recyclerView?.addItemDecoration(it) }
    }

    private fun detachDecorations() {
        itemDecorations.forEach { recyclerView?.removeItemDecoration(it) }
    }
}
