/*
 * Supplies the fragments and the custom tab views for a pager with one zone video tab per
 * ZoneVideoTabScreen. The list order fixes each position: getCount, getScreen, createFragment and
 * createTabView all index into it, so a position outside 0 until the list size throws.
 * indexOfZoneId maps a zone id back to its position, and savedStateValues exposes the base
 * adapter's saved fragment states with the nulls dropped.
 */
package com.welrerel.feature.zonetabvideo

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.welrerel.R
import com.welrerel.app.ImageLoader
import com.welrerel.app.adapter.base.FragmentTabsPagerAdapter
import com.welrerel.feature.zonevideotab.ZoneVideoTabFragment
import com.welrerel.feature.zonevideotab.ZoneVideoTabScreen

class ZoneTabVideoPagerAdapter(fm: FragmentManager,
                               private val screens: List<ZoneVideoTabScreen>)
    : FragmentTabsPagerAdapter(fm) {

    fun getScreen(position: Int): ZoneVideoTabScreen {
        return screens[position]
    }

    /**
     * Returns the first matching position, or -1 when no screen has this zone id.
     */
    fun indexOfZoneId(zoneId: String): Int {
        return screens.indexOfFirst { it.zone.zoneId == zoneId }
    }

    /**
     * Values of the base adapter's saved-state map.
     */
    val savedStateValues: Collection<Fragment.SavedState>
        get() = savedStates.values.filterNotNull()

    /**
     * Builds a new fragment from the screen at this position each time it is called.
     */
    override fun createFragment(position: Int): Fragment {
        val screen = screens[position]
        return ZoneVideoTabFragment.newInstance(screen)
    }

    override fun getCount(): Int {
        return screens.size
    }

    /**
     * Inflates one tab item and styles it as selected or unselected. The caller supplies that flag
     * and the sizes.
     */
    fun createTabView(
            context: Context,
            position: Int,
            tabWidth: Int,
            tabHeight: Int,
            selected: Boolean,
            parent: ViewGroup
    ): View {
        val inflater = LayoutInflater.from(context)
        return inflater.inflate(R.layout.zonetabvideo_tablayout_item, parent, false).apply {
            // Only the width is forced here. The height comes from the inflated layout, and
            // tabHeight only sizes the image request.
            layoutParams = layoutParams.apply { width = tabWidth }
            findViewById<View>(R.id.zone_video_tablayout_dim)
                    .setBackgroundResource(if (selected) R.color.zonetabvideo_item_bg_selected else R.drawable.coverage_bg)
            // Both title views hold the same text, and only one is visible: tv2 when the tab is
            // selected, tv1 otherwise.
            findViewById<TextView>(R.id.zone_video_tablayout_tv1).apply {
                text = screens[position].title
                visibility = if (selected) View.GONE else View.VISIBLE
            }
            findViewById<TextView>(R.id.zone_video_tablayout_tv2).apply {
                text = screens[position].title
                visibility = if (selected) View.VISIBLE else View.GONE
            }
            // INVISIBLE, unlike GONE, keeps the indicator's space, so the layout is the same
            // whether or not the tab is selected.
            findViewById<View>(R.id.tab_indicator).visibility = if (selected) View.VISIBLE else View.INVISIBLE
            // Uses the screen's subtitle as the image source, resized to the tab size and
            // center-cropped, with a transparent placeholder shown until it loads.
            ImageLoader.with(context)
                    .load(screens[position].subtitle)
                    .override(tabWidth, tabHeight)
                    .placeholder(R.color.transparent)
                    .centerCrop()
                    .into(findViewById<ImageView>(R.id.zone_video_tablayout_img))
        }
    }
}
