/*
 * Shows a bookmark tile whose only bound state is a shadow background derived from the item's
 * status. Margins are set once from the grid's column count. Any tap on the tile emits a
 * ZoneTypeHolder for the BOOKMARK type, whichever item is bound.
 */
package com.welrerel.feature.userzone.holder

import android.view.View
import android.view.ViewGroup

import binding.bindDimen
import binding.bindInteger
import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.LabelStyles.createLabelShadow
import com.welrerel.app.theme.LabelStyles.hasShadowChanged
import com.welrerel.feature.userzone.items.WrappedStatusItem
import com.welrerel.feature.userzone.items.ZoneTypeItem
import com.welrerel.feature.userzone.params.ZoneTypeHolder
import io.reactivex.subjects.Subject

class BookmarkViewHolder(
    parent: ViewGroup, layout: Int,
    private val eventSubject: Subject<Any>
) : ItemViewHolder<WrappedStatusItem>(parent, layout) {

    private val containerView: View by bindView(R.id.userzone_fl_container)
    private val paddingNormal by bindDimen(R.dimen.paddingNormal)
    private val spanCol by bindInteger(R.integer.selectZoneSpanCol)

    init {
        itemView.setOnClickListener { emitBookmark() }
        // The cast requires the container's parent to supply margin-aware layout params. Integer
        // division rounds down: with paddingNormal 12 and four columns the side margins are 4 and
        // top and bottom are 6, while with two columns all four are 6.
        val param = (containerView.layoutParams as ViewGroup.MarginLayoutParams)
        // Narrower side margins when the grid has more than two columns
        if (spanCol > 2) param.setMargins(
            paddingNormal / 3, paddingNormal / 2,
            paddingNormal / 3, paddingNormal / 2
        )
        else param.setMargins(
            paddingNormal / 2, paddingNormal / 2,
            paddingNormal / 2, paddingNormal / 2
        )
        // Assigning the params back makes the view apply the new margins on its next layout.
        containerView.layoutParams = param
    }

    private fun emitBookmark() {
        eventSubject.onNext(ZoneTypeHolder(ZoneTypeItem.ZoneType.BOOKMARK))
    }

    override fun setItem(item: WrappedStatusItem) {
        val oldItem = this.item
        val status = item.status
        // hasShadowChanged decides whether to rebuild, so a new drawable is created from the
        // context only on first bind or when it reports a difference.
        if (oldItem == null || hasShadowChanged(oldItem.status, status))
            containerView.background = createLabelShadow(status, itemView.context)

        super.setItem(item)
    }

}
