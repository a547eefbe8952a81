/*
 * Works like a pooled ViewPager adapter but keeps one pool per view type from getViewType, so a
 * page only reuses a view built for its own type. viewTypes remembers the type each view was bound
 * with so destroyItem can return it to the right pool. Pages are rebuilt on every setItems because
 * getItemPosition reports them all as gone.
 */
package com.welrerel.app.adapter.base

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

abstract class TypedPagerAdapter<V : View, U> : PagerAdapter() {

    private var items: List<out U>? = null

    private val recycledByType = HashMap<Int, MutableList<V>>()
    private val activeViews = HashMap<Int, V>()
    /**
     * Keyed by view instance, since View compares by identity.
     */
    private val viewTypes = HashMap<V, Int>()

    fun setItems(items: List<out U>?) {
        this.items = items
        // force data reload
        notifyDataSetChanged()
    }

    fun getItem(position: Int?): U? {
        // read the list once for the bounds check and the access
        val itemsReference = items ?: return null
        // With three items, positions 0 to 2 return items; null, negative or larger positions
        // return null.
        return if (position != null && position >= 0 && position <= itemsReference.size - 1)
            itemsReference[position]
        else
            null
    }

    fun getView(position: Int?): V? {
        return if (position == null) null else activeViews[position]
    }

    override fun getCount(): Int = items?.size ?: 0

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            val view = obj as V
            releaseView(view)
            container.removeView(view)
            // The type is the one the view was bound with, so the view returns to its own pool
            // even after the items have changed.
            val viewType = viewTypes.remove(view) ?: getViewType(position)
            val recycled = recycledByType[viewType] ?: ArrayList()
            recycled.add(view)
            recycledByType[viewType] = recycled
            activeViews.remove(position)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val viewType = getViewType(position)
        // With types 1, 2, 1 for pages 0 to 2, destroying page 0 pools its view under type 1, so
        // page 2 reuses it while page 1 gets a new view from createView.
        val recycled = recycledByType[viewType] ?: ArrayList()
        val view: V =
            if (recycled.isEmpty()) {
                createView(container, position)
            } else {
                val first: V = recycled.first()
                recycled.remove(first)
                first
            }
        // Stores the list back so a new, empty pool becomes the map entry for this type.
        recycledByType[viewType] = recycled
        viewTypes[view] = viewType
        // Binding runs on new and reused views alike, so bindView must overwrite anything left
        // from the earlier page.
        this.bindView(view, position)
        container.addView(view)
        activeViews[position] = view
        return view
    }

    // pages are recreated on every data change
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    abstract fun getViewType(position: Int): Int

    abstract fun createView(
        container: ViewGroup,
        position: Int
    ): V

    abstract fun bindView(
        view: V,
        position: Int
    )

    abstract fun releaseView(view: V)

}
