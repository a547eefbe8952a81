/*
 * Feeds a view pager with one fragment per Screen in its list. createFragment picks the fragment
 * by the screen's type, and getCount follows the list's size. setScreens swaps the list and tells
 * the pager, so both methods read the new list. getStates returns the saved states the base
 * adapter keeps, without the null entries.
 */
package com.welrerel.feature.answerpage

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.welrerel.app.adapter.base.FragmentTabsPagerAdapter
import com.welrerel.app.screen.Screen
import com.welrerel.feature.answer.AnswerFragment
import com.welrerel.feature.answer.AnswerScreen
import com.welrerel.feature.comment.CommentFragment
import com.welrerel.feature.comment.CommentScreen

/**
 * The answer page's two pages: the answer and its comments.
 */
class AnswerPagePagerAdapter(fm: FragmentManager, private var screens: List<Screen>) : FragmentTabsPagerAdapter(fm) {

    /**
     * Replaces the whole list. notifyDataSetChanged makes the pager ask getCount and
     * createFragment again; without it the pager would keep showing the old pages.
     */
    fun setScreens(screens: List<Screen>) {
        this.screens = screens
        notifyDataSetChanged()
    }

    fun getScreen(position: Int): Screen = screens[position]

    /** The pages' saved states, for their presenters to be released with the pager. */
    fun getStates(): Collection<Fragment.SavedState> = savedStates.values.filterNotNull()

    /**
     * The list may hold only AnswerScreen and CommentScreen. Any other screen type throws here
     * when its page is created.
     */
    override fun createFragment(position: Int): Fragment {
        val screen = screens[position]
        return when (screen) {
            is AnswerScreen -> AnswerFragment.create(screen)
            is CommentScreen -> CommentFragment.newInstance(screen)
            else -> throw RuntimeException("Not support screen type $screen")
        }
    }

    override fun getCount(): Int = screens.size
}
