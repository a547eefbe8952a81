/*
 * Pager adapter that turns each Screen in its list into a fragment: ContentScreen into
 * ContentFragment and CommentScreen into CommentFragment. setScreens swaps the list and notifies
 * the pager. savedPageStates exposes the non-null saved fragment states kept by the base adapter.
 */
package com.welrerel.feature.contentpage

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.welrerel.app.adapter.base.FragmentTabsPagerAdapter
import com.welrerel.app.screen.Screen
import com.welrerel.feature.comment.CommentFragment
import com.welrerel.feature.comment.CommentScreen
import com.welrerel.feature.content.ContentFragment
import com.welrerel.feature.content.ContentScreen

class ScreenPagerAdapter(
    fm: FragmentManager,
    _Screens: List<Screen>
) : FragmentTabsPagerAdapter(fm) {

    private var screens: List<Screen> = _Screens

    /**
     * Null entries are dropped, so the result can hold fewer items than there are pages.
     */
    val savedPageStates: Collection<Fragment.SavedState>
        get() = savedStates.values.filterNotNull()

    fun setScreens(screens: List<Screen>) {
        this.screens = screens
        notifyDataSetChanged()
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    fun getScreen(position: Int): Screen = screens[position]

    /**
     * Any other Screen type throws, so the list may hold only these two types.
     */
    override fun createFragment(position: Int): Fragment {
        val screen = screens[position]
        return when (screen) {
            is ContentScreen -> ContentFragment.FACTORY.newInstance(screen)
            is CommentScreen -> CommentFragment.newInstance(screen)
            else -> throw RuntimeException("Not support screen type $screen")
        }
    }

    override fun getCount(): Int = screens.size
}
