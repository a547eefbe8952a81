/*
 * Base RecyclerView adapter that keeps a replaceable list of ListItem and forwards binding and
 * window attach/detach to ItemViewHolder. New lists go through submitListWithDiff, which posts to
 * the attached RecyclerView and posts again while it is computing layout. applyDiff then stores
 * the list and notifies either a full change or a precomputed DiffResult, between the
 * onBeforeUpdate and onAfterUpdate hooks. Nothing shows until setEnabled(true), because the item
 * count stays zero while disabled.
 */
package com.welrerel.app.adapter.recyclerview

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import io.reactivex.subjects.PublishSubject

abstract class BaseDiffAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder this adapter creates must be an ItemViewHolder, or these casts throw
        // ClassCastException.
        bindItem(holder as ItemViewHolder<out ListItem>, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        bindItemWithPayloads(holder as ItemViewHolder<out ListItem>, position, payloads)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        onHolderAttached(holder as ItemViewHolder<out ListItem>)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        onHolderDetached(holder as ItemViewHolder<out ListItem>)
    }

    /**
     * The subject is serialized, so onNext may be called from several threads without overlapping
     * emissions.
     */
    val subject = PublishSubject.create<Any>().toSerialized()

    var items: List<ListItem>? = null
        private set

    val diffItems get() = this.items

    protected var recyclerView: RecyclerView? = null
        private set

    /**
     * Set only by release and never cleared here.
     */
    protected var isReleased: Boolean = false
        private set
    /**
     * Starts false, so getItemCount returns 0 until setEnabled(true) is called.
     */
    private var enabled = false

    fun release() {
        isReleased = true
    }

    fun submitList(items: List<ListItem>) {
        submitListWithDiff(items, null)
    }

    open fun onBeforeUpdate() {

    }

    fun submitListWithDiff(items: List<ListItem>, diff: DiffUtil.DiffResult?) {
        // The update runs only while attached: with recyclerView null the ?. call skips the post
        // and the list is not applied.
        recyclerView?.post {
            // Updates are not allowed while the RecyclerView computes its layout, so retry on a later post
            if (recyclerView?.isComputingLayout == true) {
                submitListWithDiff(items, diff)
            } else {
                applyDiff(items, diff)
            }
        }
    }

    private fun applyDiff(items: List<ListItem>, diff: DiffUtil.DiffResult?) {
        onBeforeUpdate()
        // A first list, or one without a diff, gets a full refresh; a diff is only dispatched
        // against a list already shown.
        if (this.items == null || diff == null) {
            this.items = items
            notifyDataSetChanged()
        } else {
            // The list is replaced before dispatching, so holders rebound by the diff read the new
            // items.
            this.items = items
            diff.dispatchUpdatesTo(this)
        }
        onAfterUpdate()
    }

    open fun onAfterUpdate() {

    }

    fun moveItem(items: List<ListItem>, fromPosition: Int, toPosition: Int) {
        // The caller passes the list already reordered; only the notifications are issued here,
        // synchronously. Example from 1 to 4: move(1,4) leaves the old item 4 at position 3, then
        // move(3,1) returns it to 1. From 4 to 1: move(4,1), then move(2,4).
        this.items = items
        val dif = Math.abs(fromPosition - toPosition)
        if (dif == 1) {
            notifyItemMoved(fromPosition, toPosition)
        } else {
            // Non-adjacent swap: the second move puts the displaced item back at fromPosition
            if (fromPosition < toPosition) {
                notifyItemMoved(fromPosition, toPosition)
                notifyItemMoved(toPosition - 1, fromPosition)
            } else {
                notifyItemMoved(fromPosition, toPosition)
                notifyItemMoved(toPosition + 1, fromPosition)
            }
        }
    }

    fun setEnabled(value: Boolean) {
        // Setting the same value again does nothing and avoids a needless full refresh.
        if (enabled != value) {
            this.enabled = value
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return if (!enabled) {
            0
        } else {
            items?.size ?: 0
        }
    }

    fun getItem(position: Int): ListItem? {
        val items = this.items
        return if (items != null) {
            // Out-of-range positions give null; for example, position 3 of a 3-item list.
            if (position < 0 || position > items.size - 1) {
                null
            } else {
                items[position]
            }
        } else {
            null
        }
    }

    open fun bindItem(holder: ItemViewHolder<out ListItem>, position: Int) {
        getItem(position)?.let {
            holder.bind(it)
        }
    }

    /**
     * Payloads are ignored here; the full item is rebound unless a subclass overrides this.
     */
    open fun bindItemWithPayloads(holder: ItemViewHolder<out ListItem>, position: Int, payloads: MutableList<Any>) {
        getItem(position)?.let {
            holder.bind(it)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    open fun onHolderAttached(holder: ItemViewHolder<out ListItem>) {
        // super reaches the RecyclerView.Adapter implementation directly; calling
        // onViewAttachedToWindow instead would loop back through the override above. Overrides
        // should call this method to keep holder.onAttached running.
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
    }

    open fun onHolderDetached(holder: ItemViewHolder<out ListItem>) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetached()
    }
}
