/*
 * Holder that inflates layoutId into parent without attaching it. bind stores the item through
 * setItem, which subclasses override to update their views.
 */
package com.welrerel.app.adapter.recyclerview

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

open class ItemViewHolder<T : ListItem>(parent: ViewGroup, layoutId : Int)
    : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {
    var item: T? = null
        private set

    open fun setItem(item: T) {
        this.item = item
    }

    fun bind(item: ListItem) {
        @Suppress("UNCHECKED_CAST")
        setItem(item as T)
    }

    open fun onAttached() {

    }

    open fun onDetached() {

    }
}
