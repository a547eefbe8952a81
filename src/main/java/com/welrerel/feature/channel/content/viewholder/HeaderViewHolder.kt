/*
 * Binds a HeaderItem to the channel header views and updates only what differs from the previously
 * bound item. On the first bind the stored item is null, so every property is set. setItem
 * compares title, sizes, description and the resolved theme colours field by field, then calls
 * super.setItem last.
 */
package com.welrerel.feature.channel.content.viewholder

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.ShadowStyles.resolveCenterColor
import com.welrerel.app.theme.resolveStartColor
import com.welrerel.app.theme.ShadowStyles.resolveStartColor
import com.welrerel.feature.channel.content.item.HeaderItem

class HeaderViewHolder(parent: ViewGroup, layoutId: Int) : ItemViewHolder<HeaderItem>(parent, layoutId) {

    /**
     * Each getter access calls findViewById again; nothing is cached.
     */
    internal val mLinearLayout: LinearLayout
        get() = itemView.findViewById(R.id.channel_ll_header)

    internal val mTextViewTitle: TextView
        get() = itemView.findViewById(R.id.channel_tv_title)

    internal val mTextViewDesc: TextView
        get() = itemView.findViewById(R.id.channel_tv_desc)

    override fun setItem(item: HeaderItem) {
        // This must be read before super.setItem replaces the stored item.
        val prevItem = this.item
        val curItemDefault = item.itemDefault

        if (prevItem == null || prevItem.title != item.title) {
            mTextViewTitle.text = TextFormatter.format(item.title)
        }

        if (prevItem == null || prevItem.titleSize != item.titleSize) {
            mTextViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize)
            // requestLayout runs only when the size changed but the title did not, which is the
            // case where the text setter above was skipped.
            if (prevItem != null && prevItem.title == item.title) {
                mTextViewTitle.requestLayout()
            }
        }

        if (prevItem == null || prevItem.description != item.description) {
            mTextViewDesc.text = TextFormatter.format(item.description)
        }

        if (prevItem == null || prevItem.descriptionSize != item.descriptionSize) {
            mTextViewDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.descriptionSize)
            // This mirrors the title logic: a new size with an unchanged description still
            // requests a layout pass.
            if (prevItem != null && prevItem.description == item.description) {
                mTextViewDesc.requestLayout()
            }
        }

        // Colours are compared after resolving, so two different theme values that resolve to the
        // same colour cause no update.
        if (prevItem == null || resolveCenterColor(prevItem.itemDefault) != resolveCenterColor(curItemDefault)) {
            mLinearLayout.setBackgroundColor(resolveCenterColor(curItemDefault))
        }

        // The same start colour is applied to both the title and the description.
        if (prevItem == null || resolveStartColor(prevItem.itemDefault) != resolveStartColor(curItemDefault)) {
            mTextViewTitle.setTextColor(resolveStartColor(curItemDefault))
            mTextViewDesc.setTextColor(resolveStartColor(curItemDefault))
        }

        // Calling super.setItem last keeps prevItem as the old item for every comparison above.
        super.setItem(item)
    }
}
