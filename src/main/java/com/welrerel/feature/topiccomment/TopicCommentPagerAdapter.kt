/*
 * Pager adapter over a list of screens. It turns each comment or zone-content screen into its
 * fragment and builds a matching tab view. Tab titles come from the constructor, with fixed
 * Vietnamese defaults when a title is null or empty.
 */
package com.welrerel.feature.topiccomment

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView

import com.welrerel.R
import com.welrerel.app.adapter.base.FragmentTabsPagerAdapter
import com.welrerel.app.screen.Screen
import com.welrerel.feature.comment.CommentFragment
import com.welrerel.feature.comment.CommentScreen
import com.welrerel.feature.zonecontenttab.ZoneContentTabFragment
import com.welrerel.feature.zonecontenttab.ZoneContentTabScreen

class TopicCommentPagerAdapter(
    fm: FragmentManager,
    private var screens: List<Screen>,
    private val zoneTabTitle: String?,
    private val commentTabTitle: String?
) : FragmentTabsPagerAdapter(fm) {

    /**
     * Only CommentScreen and ZoneContentTabScreen are supported; any other Screen at this position
     * throws a RuntimeException that names it.
     */
    override fun createFragment(position: Int): Fragment {
        val screen = screens[position]
        when (screen) {
            is CommentScreen -> {
                return CommentFragment.create(screen)
            }
            is ZoneContentTabScreen -> {
                return ZoneContentTabFragment.newInstance(screen)
            }
            else -> throw RuntimeException("Not support screen type " + screen)
        }
    }

    fun getTabView(
        context: Context,
        position: Int,
        selected: Boolean,
        parent: ViewGroup
    ): View {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.videodetail_tablayout_item, parent, false)
        // The lookup is handled null-safely below, so a layout without this id yields an untitled,
        // unchecked view rather than a crash.
        val tv = view.findViewById<CheckedTextView>(R.id.video_detail_tablayout_tv)
        val screen = screens[position]
        // Screens of other types keep whatever text the layout provides.
        if (screen is ZoneContentTabScreen) {
            tv?.text = if (zoneTabTitle.isNullOrEmpty()) "Bài viết" else zoneTabTitle
        } else if (screen is CommentScreen) {
            tv?.text = if (commentTabTitle.isNullOrEmpty()) "Thảo luận" else commentTabTitle
        }
        // Marks the tab as selected through the CheckedTextView's checked state.
        tv?.isChecked = selected
        return view
    }

    override fun getCount(): Int {
        return screens.size
    }
}
