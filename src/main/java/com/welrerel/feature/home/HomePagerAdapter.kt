/*
 * Pager adapter that builds one tab fragment per Screen in the given list, keeping list order. It
 * picks the fragment type from the screen's runtime class and offers bounds-checked screen lookup.
 * It also exposes the non-null saved fragment states held by the base adapter.
 */
package com.welrerel.feature.home

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.welrerel.app.adapter.base.FragmentTabsPagerAdapter
import com.welrerel.app.screen.Screen
import com.welrerel.feature.event.EventFragment
import com.welrerel.feature.event.EventScreen
import com.welrerel.feature.setting.SettingFragment
import com.welrerel.feature.setting.SettingScreen
import com.welrerel.feature.trending.TrendingFragment
import com.welrerel.feature.trending.TrendingScreen
import com.welrerel.feature.zonetabcontent.ZoneTabContentFragment
import com.welrerel.feature.zonetabcontent.ZoneTabContentScreen
import com.welrerel.feature.zonetabvideo.ZoneTabVideoFragment
import com.welrerel.feature.zonetabvideo.ZoneTabVideoScreen

class HomePagerAdapter(fm: FragmentManager, private val _Screens: List<Screen>) : FragmentTabsPagerAdapter(fm) {

    override fun getCount(): Int {
        return _Screens.size
    }

    /**
     * Matches on the concrete Screen subtype; each supported branch creates its fragment from the
     * screen object.
     */
    override fun createFragment(position: Int): Fragment {
        val screen = _Screens[position]
        @Suppress("IMPLICIT_CAST_TO_ANY")
        return when (screen) {
            is ZoneTabContentScreen -> {
                ZoneTabContentFragment.newInstance(screen)
            }
            is ZoneTabVideoScreen -> {
                ZoneTabVideoFragment.newInstance(screen)
            }
            is SettingScreen -> {
                SettingFragment.newFragment(screen)
            }
            is EventScreen -> {
                EventFragment.newInstance(screen)
            }
            is TrendingScreen -> {
                TrendingFragment.newInstance(screen)
            }
            else -> {
                // Any screen type without a branch, HomeScreen included, fails here at page
                // creation time rather than when the adapter is built.
                throw RuntimeException("Not support screen type $screen")
            }
        }

    }

    fun getScreen(position: Int): Screen? {
        // Example: with three screens, positions 0 to 2 return a screen, while -1 or 3 return null
        // instead of throwing.
        return if (position >= 0 && position <= _Screens.size - 1) {
            _Screens[position]
        } else {
            null
        }
    }

    /**
     * Null entries in the inherited savedStates values are dropped, so callers get only states
     * that were actually saved.
     */
    fun getSavedState3(): Collection<Fragment.SavedState> {
        return savedStates.values.filterNotNull()
    }
}
