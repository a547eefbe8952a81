/*
 * Supplies ViewPager pages from a list, keeping views of destroyed pages in a pool for later
 * pages. instantiateItem takes a pooled view or asks createView for one, binds it and records it
 * by position; destroyItem releases it, detaches it and pools it. Because getItemPosition reports
 * every page as gone, setItems rebuilds all visible pages through this cycle.
 */
package com.welrerel.app.adapter.base

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Pager adapter that recycles destroyed page views for later pages.
 */
abstract class CachedPagerAdapter<V : View, U> : PagerAdapter() {

    /**
     * Serialized, so emissions from several threads reach subscribers one at a time; subscribers
     * see only events sent after they subscribe.
     */
    val events: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    private var items: List<out U>? = null

    private val recycled: ArrayList<V> = ArrayList()
    private val activeViews = HashMap<Int, V>()

    protected fun getActiveViews(): HashMap<Int, V> {
        return activeViews
    }

    fun setItems(items: List<out U>?) {
        this.items = items
        // force data reload
        notifyDataSetChanged()
    }

    fun getItem(position: Int?): U? {
        // read the list once for the bounds check and the access
        val itemsReference = items ?: return null
        // The valid range is 0 to size - 1; with three items, position 3, a negative position or
        // null all give null.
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
        // Identity check, since instantiateItem returns the page view itself as the key object.
        return view === obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            val view = obj as V
            releaseView(view)
            container.removeView(view)
            recycled.add(view)
            activeViews.remove(position)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: V =
            if (recycled.isEmpty()) {
                createView(container, position)
            } else {
                // Pooled views are interchangeable, so the first is taken; bindView runs on new
                // and reused views alike and must overwrite all earlier content.
                val first: V = recycled.first()
                recycled.remove(first)
                first
            }
        this.bindView(view, position)
        container.addView(view)
        activeViews[position] = view
        return view
    }

    // pages are recreated on every data change
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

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
