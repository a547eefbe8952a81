/*
 * Pager adapter for the video detail tabs. It turns each Screen in its list into a related-videos
 * fragment or a comment fragment, and any other screen type makes createFragment throw. It
 * inflates a checkable tab view whose text comes from the optional tab titles, rendered as HTML,
 * or from string resources when they are null or empty. setScreens swaps the list and calls
 * notifyDataSetChanged, which leads the pager into getItemPosition for each existing fragment.
 */
package com.welrerel.feature.videodetail

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import com.welrerel.R
import com.welrerel.app.adapter.base.FragmentTabsPagerAdapter
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.screen.Screen
import com.welrerel.feature.comment.CommentFragment
import com.welrerel.feature.comment.CommentScreen
import com.welrerel.feature.videodetailrelated.VideoDetailRelatedFragment
import com.welrerel.feature.videodetailrelated.VideoDetailRelatedScreen

class VideoDetailPagerAdapter(fm: FragmentManager, _Screens: List<Screen>,
                              private val relatedTabTitle: String?,
                              private val commentTabTitle: String?) : FragmentTabsPagerAdapter(fm) {
    private var screens: List<Screen> = _Screens
    private var previousScreens: List<Screen> = emptyList()

    fun setScreens(screens: List<Screen>) {
        this.previousScreens = this.screens
        this.screens = screens
        this.notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        val screen = screens[position]
        return when (screen) {
            is VideoDetailRelatedScreen -> {
                VideoDetailRelatedFragment.newInstance(screen)
            }
            is CommentScreen -> {
                CommentFragment.newInstance(screen)
            }
            else -> {
                throw RuntimeException("Not support screen type $screen")
            }
        }
    }

    override fun getCount(): Int = screens.size

    fun getTabView(context: Context, position: Int, selected: Boolean, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.videodetail_tablayout_item, parent, false)
        val textView = view.findViewById<CheckedTextView>(R.id.video_detail_tablayout_tv)
        val screen = screens[position]

        // A screen of any other type leaves the inflated text untouched, though its checked state
        // is still set below.
        if(screen is VideoDetailRelatedScreen) {
            // A null or empty relatedTabTitle falls back to the string resource; otherwise the
            // title goes through TextFormatter.toHtml, so the !! after the isNullOrEmpty check
            // cannot fail.
            textView?.text = when {
                relatedTabTitle.isNullOrEmpty() -> context.getString(R.string.setting_default_relatedvideo_tab_title)
                else -> TextFormatter.toHtml(relatedTabTitle!!)
            }
        } else if(screen is CommentScreen) {
            textView?.text = when {
                commentTabTitle.isNullOrEmpty() -> context.getString(R.string.comment_content_title)
                else -> TextFormatter.toHtml(commentTabTitle!!)
            }
        }
        textView?.isChecked = selected
        return view
    }

    // Rebinds existing fragments to the current screens and makes the pager recreate them.
    override fun getItemPosition(`object`: Any): Int {
        if(`object` is VideoDetailRelatedFragment) {
            // If several screens share this type, each is bound in turn and the last one in the
            // list is the one that stays bound.
            screens.forEach { screen ->
                if(screen is VideoDetailRelatedScreen) {
                    `object`.bindScreen(screen)
                }
            }
        } else if(`object` is CommentFragment) {
            screens.forEach { screen ->
                if(screen is CommentScreen) {
                    `object`.bindScreen(screen)
                }
            }
        }
        // Returned for every object, including those just rebound, so the pager treats each
        // current page as no longer present after notifyDataSetChanged.
        return POSITION_NONE
    }
}
