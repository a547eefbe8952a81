package com.welrerel.feature.zonetabcontent

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.welrerel.app.adapter.base.FragmentTabsPagerAdapter
import com.welrerel.app.screen.Screen
import com.welrerel.feature.recommendcontenttab.RecommendContentTabFragment
import com.welrerel.feature.recommendcontenttab.RecommendContentTabScreen
import com.welrerel.feature.zonecontenttab.ZoneContentTabFragment
import com.welrerel.feature.zonecontenttab.ZoneContentTabScreen

/**
 * The news tab's pages: the personal feed first when there is one, then one page per bookmarked
 * zone, each titled with its name.
 */
class ZoneTabPagerAdapter(private val context: Context, fm: FragmentManager, private var screens: List<Screen>) : FragmentTabsPagerAdapter(fm) {

    fun setScreens(screens: List<Screen>) {
        this.screens = screens
        notifyDataSetChanged()
    }

    fun getScreen(position: Int): Screen? = screens.getOrNull(position)

    /** The page of the zone with this id (the feed's id for the feed page), or -1. */
    fun getPosition(zoneId: String): Int = screens.indexOfFirst {
        when (it) {
            is RecommendContentTabScreen -> it.category == zoneId
            is ZoneContentTabScreen -> it.zone.zoneId == zoneId
            else -> false
        }
    }

    override fun createFragment(position: Int): Fragment {
        val screen = screens[position]
        return when (screen) {
            is RecommendContentTabScreen -> RecommendContentTabFragment.newInstance(screen)
            is ZoneContentTabScreen -> ZoneContentTabFragment.newInstance(screen)
            else -> throw RuntimeException("Not support screen type $screen")
        }
    }

    override fun getPageTitle(position: Int): CharSequence? = when (val screen = screens[position]) {
        is RecommendContentTabScreen -> screen.title
        is ZoneContentTabScreen -> screen.title
        else -> null
    }

    override fun getCount(): Int = screens.size

    /** The saved states of the tabs that are off screen, to be cleared with the pager. */
    fun getViewStates(): Collection<Fragment.SavedState> = savedStates.values.filterNotNull()
}
