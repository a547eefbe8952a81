/*
 * DiffUtil callback that matches old and new items by equals. Contents are always reported as
 * changed, so DiffUtil emits a change for every matched item and it is rebound.
 */
package com.welrerel.app.adapter.recyclerview

import android.support.v7.util.DiffUtil

class ItemDiffCallback(
        private val oldItems: List<ListItem>?,
        _NewItems: List<ListItem>
): DiffUtil.Callback() {

    private val newItems: List<ListItem> = _NewItems

    override fun getOldListSize(): Int = oldItems?.size ?: 0

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // A null old list has size 0, so DiffUtil should not reach this guard with real positions.
        if (oldItems == null) {
            return false
        }
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Moves, insertions and removals are still detected from areItemsTheSame.
        return false
    }
}
