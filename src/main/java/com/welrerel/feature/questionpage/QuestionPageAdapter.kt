/*
 * Supplies the pager with one fragment per Screen in a replaceable list and picks the fragment
 * class by the screen's runtime type. setScreens swaps the list and calls notifyDataSetChanged so
 * the pager asks again for the count and the pages. savedStates4 exposes the non-null saved
 * fragment states kept by the base adapter.
 */
package com.welrerel.feature.questionpage

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.welrerel.app.adapter.base.FragmentTabsPagerAdapter
import com.welrerel.app.screen.Screen
import com.welrerel.feature.question.QuestionFragment
import com.welrerel.feature.question.QuestionScreen
import com.welrerel.feature.questionpage.related.RelatedQuestionFragment
import com.welrerel.feature.questionpage.related.RelatedQuestionScreen

class QuestionPageAdapter(
        fm: FragmentManager,
        screens: List<Screen>
) : FragmentTabsPagerAdapter(fm) {
    private var screens: List<Screen> = screens

    val savedStates4: Collection<Fragment.SavedState>
        get() = savedStates.values.filterNotNull()

    /** The page's name for [savedStates4]. */
    @JvmName("savedStatesOfPages") fun getSavedStates() = savedStates4

    fun setScreens(screens: List<Screen>) {
        this.screens = screens
        notifyDataSetChanged()
    }

    /**
     * Like createFragment, throws for a position outside the current list.
     */
    fun getScreen(position: Int): Screen = screens[position]

    override fun getCount(): Int = screens.size

    /**
     * Only QuestionScreen and RelatedQuestionScreen are accepted; any other Screen in the list
     * throws when its page is created.
     */
    override fun createFragment(position: Int): Fragment {
        return when (val screen = screens[position]) {
            is QuestionScreen -> QuestionFragment.newInstance(screen)
            is RelatedQuestionScreen -> RelatedQuestionFragment.create(screen)
            else -> throw RuntimeException("Not support screen type $screen")
        }
    }
}
