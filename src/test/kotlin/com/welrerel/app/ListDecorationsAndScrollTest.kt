/*
 * Builds a real RecyclerView inside a Robolectric activity, filled through a BaseDiffAdapter with
 * two item classes, and checks the divider and grid-spacing decorations and the scroll listeners.
 * list() submits the items and idles the main looper so the diff is applied, then measures and
 * lays out the list 300 px wide so the children exist. offsets() asks a decoration directly for
 * each laid-out child's Rect instead of drawing. The scroll listeners are fed onScrolled and
 * onScrollStateChanged by hand, after scrollToPosition and a fresh layout have placed the list.
 */
package com.welrerel.app

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.ClassDecorationProvider
import com.welrerel.app.decoration.DecorationFilter
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.GridSpacingDecoration
import com.welrerel.app.decoration.HorizontalDividerDecoration
import com.welrerel.app.pagination.LoadMoreScrollListener
import com.welrerel.app.pagination.ScrollDirectionListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The list decorations' spacing rules and the scroll listeners' thresholds, on a laid-out list. */
@RunWith(RobolectricTestRunner::class)
class ListDecorationsAndScrollTest {

    /**
     * Two empty ListItem classes, told apart only by their class, which is what
     * ClassDecorationProvider and the filters test.
     */
    private class Article : ListItem
    private class Header : ListItem

    private class Adapter : BaseDiffAdapter() {
        /**
         * Every row is a stock one-line layout forced to 50 px high, so a 500 px list shows ten
         * rows.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                ItemViewHolder<ListItem>(parent, android.R.layout.simple_list_item_1).apply {
                    itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50)
                }
    }

    private fun list(items: List<ListItem>, manager: RecyclerView.LayoutManager, height: Int = 2000): RecyclerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rv = RecyclerView(activity)
        activity.setContentView(rv)
        rv.layoutManager = manager
        val adapter = Adapter()
        rv.adapter = adapter
        adapter.setEnabled(true)
        adapter.submitList(items)
        // Runs the posted diff work, so the adapter holds the items before layout.
        shadowOf(Looper.getMainLooper()).idle()
        layout(rv, height)
        return rv
    }

    /**
     * Exact measure and layout, called again after scrollToPosition to apply the new position.
     */
    private fun layout(rv: RecyclerView, height: Int) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 300, height)
    }

    /**
     * Each child gets a fresh empty Rect filled by getItemOffsets, with a new RecyclerView.State.
     */
    private fun offsets(rv: RecyclerView, decoration: RecyclerView.ItemDecoration): List<Rect> =
            (0 until rv.childCount).map { i ->
                Rect().also { decoration.getItemOffsets(it, rv.getChildAt(i), rv, RecyclerView.State()) }
            }

    @Test
    fun dividersGoBelowTheItemsTheFilterNamesAndItsNeighbourRulesHold() {
        val rv = list(listOf(Article(), Header(), Article(), Article()), LinearLayoutManager(RuntimeEnvironment.getApplication()))
        val byClass = HorizontalDividerDecoration(Divider(4, null, null, null), false, ClassDecorationProvider(Article::class.java))
        // A 4 px divider goes under each Article, and none under the Header.
        assertEquals(listOf(4, 0, 4, 4), offsets(rv, byClass).map { it.bottom })
        // A filter on the next item: no divider after the last one, nor before a header.
        val beforeArticle = HorizontalDividerDecoration(Divider(4, null, null, null), false, object : DecorationFilter {
            override fun shouldDecorate(item: ListItem, next: ListItem?) = next is Article
        })
        // Positions 0 to 3: before a Header 0, before an Article 4, before an Article 4, and the
        // last row, with a null next item, 0.
        assertEquals(listOf(0, 4, 4, 0), offsets(rv, beforeArticle).map { it.bottom })
        // With reversed true the divider goes on the top edge; the array constructor selects the
        // same single class.
        val reversed = HorizontalDividerDecoration(Divider(4, null, null, null), true, ClassDecorationProvider(arrayOf<Class<*>>(Article::class.java)))
        assertEquals(listOf(4, 0, 4, 4), offsets(rv, reversed).map { it.top })
    }

    @Test
    fun gridSpacingSplitsTheGapAcrossThreeColumns() {
        val items = listOf<ListItem>(Header()) + List(6) { Article() }
        val rv = list(items, GridLayoutManager(RuntimeEnvironment.getApplication(), 3))
        // The Header comes first, is not an Article, and gets an empty Rect.
        val spacing = GridSpacingDecoration(30, 0, 3, false, ClassDecorationProvider(Article::class.java))
        val rects = offsets(rv, spacing)
        assertEquals(Rect(), rects[0])
        // Across the six articles in order, left goes 20, 10, 0 and right 0, 10, 20, repeating
        // every three, so each article's two offsets add to 20.
        assertEquals(listOf(20, 10, 0, 20, 10, 0), rects.drop(1).map { it.left })
        assertEquals(listOf(0, 10, 20, 0, 10, 20), rects.drop(1).map { it.right })
    }

    @Test
    fun loadMoreFiresOnceNearTheEndUntilTheLoadEnds() {
        // Twenty 50 px rows in a 500 px list, with ten rows visible at a time.
        val rv = list(List(20) { Article() }, LinearLayoutManager(RuntimeEnvironment.getApplication()), height = 500)
        var loads = 0
        val listener = object : LoadMoreScrollListener(5, true) {
            override fun onLoadMore() {
                loads++
            }
        }
        // At the top with loading cleared, a downward scroll does not load.
        listener.setLoading(false)
        listener.onScrolled(rv, 0, 10)
        assertEquals(0, loads)
        // Scrolled so row 14 is the last one shown, five rows remain below it and no load starts;
        // at row 15 only four remain.
        rv.scrollToPosition(14)
        layout(rv, 500)
        listener.onScrolled(rv, 0, 10)
        assertEquals(0, loads)
        rv.scrollToPosition(15)
        layout(rv, 500)
        // An upward scroll does not load even near the end; two downward scrolls load only once,
        // as the listener stays loading until setLoading(false).
        listener.onScrolled(rv, 0, -10)
        assertEquals(0, loads)
        listener.onScrolled(rv, 0, 10)
        listener.onScrolled(rv, 0, 10)
        assertEquals(1, loads)
        listener.setLoading(false)
        // Disabled, the listener ignores a downward scroll even with loading cleared; enabled
        // again, the next one loads.
        listener.setEnabled(false)
        listener.onScrolled(rv, 0, 10)
        assertEquals(1, loads)
        listener.setEnabled(true)
        listener.onScrolled(rv, 0, 10)
        assertEquals(2, loads)
    }

    @Test
    fun scrollDirectionNeedsARunPastItsThresholdWhileDragging() {
        val rv = list(List(40) { Article() }, LinearLayoutManager(RuntimeEnvironment.getApplication()), height = 500)
        val calls = mutableListOf<String>()
        // The first two arguments are 50 and 30; in the trace below, downward moves must add past
        // 50 and the upward ones fire on a third move of 11 after two of 20.
        val listener = ScrollDirectionListener(50, 30, object : ScrollDirectionListener.ScrollCallback {
            override fun onScrollDown() {
                calls += "down"
            }

            override fun onScrollUp() {
                calls += "up"
            }

            override fun onReachTop() {
                calls += "top"
            }

            override fun onReachBottom() {
                calls += "bottom"
            }
        })
        // Runs are only counted during a drag, so the drag state is set first.
        listener.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_DRAGGING)
        // The first move down only sets the direction; the run then has to pass 50.
        listener.onScrolled(rv, 0, 40)
        listener.onScrolled(rv, 0, 40)
        listener.onScrolled(rv, 0, 10)
        assertEquals(emptyList<String>(), calls)
        listener.onScrolled(rv, 0, 1)
        assertEquals(listOf("down"), calls)
        calls.clear()
        listener.onScrolled(rv, 0, -20)
        listener.onScrolled(rv, 0, -20)
        assertEquals(emptyList<String>(), calls)
        listener.onScrolled(rv, 0, -11)
        assertEquals(listOf("up"), calls)
        calls.clear()
        // A fling after the drag reports every frame; at rest on top of the list, the top is reported.
        listener.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_SETTLING)
        listener.onScrolled(rv, 0, 3)
        assertEquals(listOf("down"), calls)
        calls.clear()
        // The list never actually moved, so when it goes idle it is at its top and onReachTop
        // fires.
        listener.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE)
        assertEquals(listOf("top"), calls)
    }
}
