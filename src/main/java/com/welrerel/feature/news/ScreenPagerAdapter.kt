/*
 * Pages between home and user-zone tabs by turning each Screen in the list into a HomeFragment or
 * a UserZoneFragment. Keys are taken from the fragment's type, or from the screen's type when the
 * fragment is neither. getItemPosition compares a fragment's screen index in previousScreens with
 * its index in screens to decide whether the pager keeps or recreates that fragment. Any screen
 * type other than HomeScreen or UserZoneScreen throws a RuntimeException.
 */
package com.welrerel.feature.news

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.welrerel.app.adapter.base.FragmentTabsPagerAdapter
import com.welrerel.app.screen.Screen
import com.welrerel.feature.home.HomeFragment
import com.welrerel.feature.home.HomeScreen
import com.welrerel.feature.userzone.UserZoneFragment
import com.welrerel.feature.userzone.UserZoneScreen

class ScreenPagerAdapter(fm: FragmentManager, private var screens: List<Screen>) :
    FragmentTabsPagerAdapter(fm) {

    /**
     * Starts empty, and indexOf on an empty list returns -1 for any screen; getItemPosition
     * compares against this value.
     */
    private var previousScreens: List<Screen> = emptyList()

    /**
     * Bounds-checked lookup that returns null for a negative position or one at or past the end
     * (for example, position 2 with two screens).
     */
    fun getScreen(position: Int): Screen? {
        return if (position < 0 || position > screens.size - 1) {
            null
        } else {
            screens[position]
        }
    }

    /**
     * Unlike getScreen, this indexes the list directly, so an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    override fun createFragment(position: Int): Fragment {
        val screen = screens[position]
        return when (screen) {
            is HomeScreen -> HomeFragment.newInstance(screen)
            is UserZoneScreen -> UserZoneFragment.newInstance(screen)
            else -> throw RuntimeException("Not support screen type $screen")
        }
    }

    override fun getCount(): Int {
        return screens.size
    }

    /**
     * Uses the fragment's own type first. Only when the fragment is null or of another type does
     * it fall back to the screen at that position, which throws for unsupported types. Each page
     * type maps to one fixed key, so two pages of the same type would share a key.
     */
    override fun getFragmentKey(position: Int, fragment: Fragment?): String {
        return when (fragment) {
            is HomeFragment -> {
                HOME_KEY
            }
            is UserZoneFragment -> {
                USER_ZONE_KEY
            }
            else -> {
                when (val screen = screens[position]) {
                    is HomeScreen -> HOME_KEY
                    is UserZoneScreen -> USER_ZONE_KEY
                    else -> throw RuntimeException("Not support screen type $screen")
                }
            }
        }
    }

    /**
     * POSITION_NONE makes the pager drop and recreate the fragment, while POSITION_UNCHANGED keeps
     * it. For example, a HomeFragment whose screen is at index 0 in previousScreens and index 1 in
     * screens gets POSITION_NONE. indexOf relies on the screens' equals, and a fragment of any
     * other type always gets POSITION_NONE.
     */
    override fun getItemPosition(item: Any): Int {
        if (item is HomeFragment) {
            // A fragment whose screen moved to another position must be recreated
            if (previousScreens.indexOf(item.screen) != screens.indexOf(item.screen)) {
                return POSITION_NONE
            }
        } else if (item is UserZoneFragment) {
            if (previousScreens.indexOf(item.screen) != screens.indexOf(item.screen)) {
                return POSITION_NONE
            }
        } else {
            return POSITION_NONE
        }
        return POSITION_UNCHANGED
    }

    companion object {
        private const val HOME_KEY = "home"
        private const val USER_ZONE_KEY = "userzone"
    }
}
