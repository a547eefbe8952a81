/*
 * Feeds SubChannelItem rows into a RecyclerView, using a large layout for the selected item and a
 * small one otherwise. Every row's view holder is built from the same cover options, Glide
 * request, event subject and width. Spacing comes from three VerticalDividerDecoration objects
 * built once in init. They are added when the adapter attaches to a RecyclerView and removed when
 * it detaches, unless isReleased is set.
 */
package com.welrerel.zonecontent.subchannel

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.decoration.DecorationFilter
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.VerticalDividerDecoration
import com.welrerel.zonecontent.subchannel.item.SubChannelItem
import com.welrerel.zonecontent.subchannel.viewholder.SubChannelItemViewHolder

class SubChannelAdapter(
        context: Context,
        private val _CoverRequestOptions: RequestOptions,
        private val _Glide: RequestManager,
        private val _EventSubject: io.reactivex.subjects.Subject<Any>,
        private val width: Int
) : BaseDiffAdapter() {

    private val decorations: List<RecyclerView.ItemDecoration>

    init {
        setEnabled(true)
        val resources = context.resources
        val paddingNormal = resources.getDimensionPixelSize(R.dimen.paddingNormal)
        val paddingLarge = resources.getDimensionPixelSize(R.dimen.contentPaddingHorizontal)
        // The first and third decorations use the larger content padding and pass only positions
        // whose next item is null. The middle one uses the normal padding and passes only
        // positions that have a next item. The outer two differ only in the boolean handed to
        // VerticalDividerDecoration.
        decorations = listOf(
                VerticalDividerDecoration(Divider(paddingLarge, null, null, null), true, DecorationFilter { _, next ->
                    next == null
                }),
                VerticalDividerDecoration(Divider(paddingNormal, null, null, null), false, DecorationFilter { _, next ->
                    next != null
                }),
                VerticalDividerDecoration(Divider(paddingLarge, null, null, null), false, DecorationFilter { _, next ->
                    next == null
                })
        )
    }

    /**
     * Any item that is not a SubChannelItem throws, so submitted lists must hold only
     * SubChannelItem. For example, [unselected, selected] yields types 0 and 1.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        if (item is SubChannelItem) {
            return when (item.selected) {
                true -> TYPE_LARGE
                else -> TYPE_SMALL
            }
        } else throw RuntimeException("Not support item $item")
    }

    /**
     * Both types build the same holder class and differ only in layout; any other type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubChannelItemViewHolder =
            when (viewType) {
                TYPE_SMALL -> {
                    SubChannelItemViewHolder(parent, R.layout.zonecontenttab_item_subchannel_small, _CoverRequestOptions, _Glide, _EventSubject, width)
                }
                TYPE_LARGE -> {
                    SubChannelItemViewHolder(parent, R.layout.zonecontenttab_item_subchannel_large, _CoverRequestOptions, _Glide, _EventSubject, width)
                }
                else -> throw RuntimeException("Not support type $viewType")
            }

    /**
     * Decorations are added after the base call; if the base's recyclerView is still null, the
     * safe call adds nothing.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        addDecorations()
    }

    /**
     * Removal runs before the base call, while recyclerView can still refer to the list; when
     * isReleased is true, the decorations are left in place.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (!isReleased) {
            removeDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun addDecorations() {
        for (decoration in decorations) {
            recyclerView?.addItemDecoration(decoration)
        }
    }

    private fun removeDecorations() {
        for (decoration in decorations) {
            recyclerView?.removeItemDecoration(decoration)
        }
    }

    /**
     * Codes returned by getItemViewType and matched again in onCreateViewHolder.
     */
    companion object {
        private val TYPE_SMALL = 0
        private val TYPE_LARGE = 1
    }
}
