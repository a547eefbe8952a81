/*
 * Binds a BindableItem to a shimmer placeholder row made of a cover view, three ShimmerLayouts and
 * three placeholder blocks. All of them are styled from the item's content options. The row
 * background, the rounded fills and the shimmer color are each reapplied only when the matching
 * option differs from the item bound before.
 */
package com.welrerel.viewholder

import android.support.annotation.LayoutRes
import android.view.View
import android.view.ViewGroup
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.createFilledRoundBackground
import com.welrerel.app.theme.differsInFill
import com.welrerel.app.theme.fillColorOf
import com.welrerel.app.theme.strokeColorOf
import com.welrerel.feature.zonecontenttab.item.BindableItem
import io.supercharge.shimmerlayout.ShimmerLayout
import binding.bindView
import binding.bindViews

class ShimmerViewHolder(parent: ViewGroup, @LayoutRes layoutId: Int)
    : ItemViewHolder<BindableItem>(parent, layoutId) {

    private val _CoverView: View by bindView(R.id.shimmer_v_cover)

    private val _ShimmerViews: List<ShimmerLayout> by bindViews(R.id.shimmer_v_1, R.id.shimmer_v_2, R.id.shimmer_v_3)

    private val _ShimmerViews1: List<View> by bindViews(R.id.shimmer_v_11, R.id.shimmer_v_22, R.id.shimmer_v_33)

    override fun setItem(item: BindableItem) {
        // Runs on every bind, even when nothing changed, so the animation is started however the
        // recycled row was left.
        _ShimmerViews.forEach { it.startShimmerAnimation() }
        val old = this.item
        val newOptions = item.contentOptions
        if (old == null || (old.contentOptions.fillColorOf() != newOptions.fillColorOf())) {
            itemView.setBackgroundColor(newOptions.fillColorOf())
        }
        // Each view gets its own drawable from createFilledRoundBackground, so no drawable
        // instance is shared between views.
        if (old == null || old.contentOptions.differsInFill(newOptions)) {
            _CoverView.setBackground(newOptions.createFilledRoundBackground(itemView.context))
            _ShimmerViews1.forEach { shimmerView ->
                shimmerView.setBackground(newOptions.createFilledRoundBackground(itemView.context))
            }
        }
        if (old == null || (old.contentOptions.strokeColorOf() != newOptions.strokeColorOf())) {
            // The shimmer highlight uses the stroke color, not the fill color.
            _ShimmerViews.forEach { it.setShimmerColor(newOptions.strokeColorOf()) }
        }
        super.setItem(item)
    }

}
