/*
 * Turns a fixed list of Screen objects into pager tabs, choosing a fragment and a title for each
 * by the screen's concrete type. Four zone tab screen types are handled, and any other type throws
 * when its fragment or title is requested. getScreen is the bounds-checked lookup, while the
 * overridden members index the list directly.
 */
package com.welrerel.feature.publisherprofile

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.welrerel.app.adapter.base.FragmentTabsPagerAdapter
import com.welrerel.app.screen.Screen
import com.welrerel.feature.zonecontenttab.ZoneContentTabFragment
import com.welrerel.feature.zonecontenttab.ZoneContentTabScreen
import com.welrerel.feature.zonepolltab.ZonePollTabFragment
import com.welrerel.feature.zonepolltab.ZonePollTabScreen
import com.welrerel.feature.zonequestiontab.ZoneQuestionTabFragment
import com.welrerel.feature.zonequestiontab.ZoneQuestionTabScreen
import com.welrerel.feature.zonevideotab.ZoneVideoTabFragment
import com.welrerel.feature.zonevideotab.ZoneVideoTabScreen

class ScreenPagerAdapter(fm: FragmentManager, private val screens: List<Screen>) : FragmentTabsPagerAdapter(fm) {

    fun getScreen(position: Int): Screen? {
        // Returns null for negative or past-the-end positions; with three screens, position 3
        // gives null.
        return if (position >= 0 && position <= screens.size - 1)
            screens[position]
        else null
    }

    /**
     * Each branch hands the screen to its fragment's own factory, and the four tab types expose
     * these through different members.
     */
    override fun createFragment(position: Int): Fragment {
        val screen = screens[position]
        return when (screen) {
            is ZoneContentTabScreen -> ZoneContentTabFragment.FACTORY.newInstance(screen)
            is ZoneVideoTabScreen -> ZoneVideoTabFragment.newInstance(screen)
            is ZonePollTabScreen -> ZonePollTabFragment.factory.newInstance(screen)
            is ZoneQuestionTabScreen -> ZoneQuestionTabFragment.newInstance(screen)
            else -> throw RuntimeException("Not support screen type $screen")
        }
    }

    override fun getCount() = screens.size

    /**
     * Must cover the same types as createFragment, or a screen could build a fragment yet fail
     * here.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        val screen = screens[position]
        return when (screen) {
            is ZoneContentTabScreen -> screen.title
            is ZoneVideoTabScreen -> screen.title
            is ZonePollTabScreen -> screen.title
            is ZoneQuestionTabScreen -> screen.title
            else -> throw RuntimeException("Not support screen type $screen")
        }
    }
}
