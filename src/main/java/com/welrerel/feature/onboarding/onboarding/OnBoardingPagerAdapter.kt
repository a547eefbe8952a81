/*
 * Pager adapter that turns a fixed list of screens into pages. A position indexes the list, and
 * the concrete type of the screen at that index chooses which fragment factory builds the page.
 */
package com.welrerel.feature.onboarding.onboarding

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.welrerel.app.adapter.base.FragmentTabsPagerAdapter
import com.welrerel.app.screen.Screen
import com.welrerel.feature.news.NewsFragment
import com.welrerel.feature.news.NewsScreen
import com.welrerel.feature.onboarding.bookmarkzone.BookmarkZoneFragment
import com.welrerel.feature.onboarding.bookmarkzone.BookmarkZoneScreen
import com.welrerel.feature.onboarding.followpublisher.FollowPublisherFragment
import com.welrerel.feature.onboarding.followpublisher.FollowPublisherScreen
import com.welrerel.feature.onboarding.introduce.IntroduceFragment
import com.welrerel.feature.onboarding.introduce.IntroduceScreen

class OnBoardingPagerAdapter(
        fm: FragmentManager,
        private val _Screens: List<Screen>
) : FragmentTabsPagerAdapter(fm) {

    /**
     * Returns null for out-of-range positions instead of throwing. With 3 screens, positions 0 to
     * 2 return a screen, while 3 or -1 return null.
     */
    fun getScreen(position: Int): Screen? {
        return if (position in 0..(_Screens.size - 1)) {
            _Screens[position]
        } else {
            null
        }
    }

    /**
     * Unlike getScreen, an out-of-range position throws here. A screen of any type besides the
     * four listed raises a RuntimeException.
     */
    override fun createFragment(position: Int): Fragment =
            _Screens[position].let {
                when (it) {
                    is IntroduceScreen -> IntroduceFragment.newInstance(it)
                    is BookmarkZoneScreen -> BookmarkZoneFragment.create(it)
                    is FollowPublisherScreen -> FollowPublisherFragment.create(it)
                    is NewsScreen -> NewsFragment.newInstance(it)
                    else -> throw RuntimeException("Not support screen type $it")
                }
            }

    override fun getCount(): Int = _Screens.size
}
