/*
 * Lays out the small and the large two-option poll layouts with text chosen to stress them, then
 * compares the edges of child views. laidOutPoll inflates a layout in a Robolectric activity,
 * fills the given TextViews, measures at exactly 720 px wide with unbounded height and lays the
 * poll out at its measured size. One helper checks the vertical order of the end time and the
 * option labels; the other checks that the publisher text does not run past the vote count. Each
 * helper runs against both layouts.
 */
package com.welrerel.app.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.welrerel.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The two-option poll box: the end-time row sits below the taller of the two option labels, and the publisher row leaves room for the vote count. */
@RunWith(RobolectricTestRunner::class)
class ContentPollSingleChoiceViewTest {

    private fun laidOutPoll(layout: Int, vararg texts: Pair<Int, String>): View {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The layout is inflated without a parent, and the poll is taken from its
        // R.id.poll_single_v_full child.
        val poll = LayoutInflater.from(activity).inflate(layout, null).findViewById<View>(R.id.poll_single_v_full)
        texts.forEach { (id, text) -> poll.findViewById<TextView>(id).text = text }
        // An unspecified height lets the poll grow to fit its content, so a wrapped label pushes
        // the rows below it down instead of being clipped.
        poll.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        poll.layout(0, 0, poll.measuredWidth, poll.measuredHeight)
        return poll
    }

    private fun endTimeBelowTallerLabel(layout: Int) {
        // The second label spans three lines, so it is taller than the first, and the end time
        // must clear its bottom.
        val poll = laidOutPoll(layout, R.id.poll_tv_option1 to "Yes", R.id.poll_tv_option2 to "No\nnot\nthis year", R.id.poll_tv_end_time to "Ends in 2 days")
        val option2 = poll.findViewById<View>(R.id.poll_tv_option2)
        val endTime = poll.findViewById<View>(R.id.poll_tv_end_time)
        assertTrue("end time at ${endTime.top}, second label ends at ${option2.bottom}", endTime.top >= option2.bottom)
    }

    private fun publisherLeftOfVoteCount(layout: Int) {
        // The publisher name, repeated 40 times, is far wider than 720 px; unless the layout
        // limits it, the time and comment count would be pushed into the vote count.
        val poll = laidOutPoll(layout, R.id.poll_tv_publisher to "A very long publisher name ".repeat(40), R.id.poll_tv_time to " · 2 hours",
            R.id.poll_tv_comment to " · 12", R.id.poll_tv_votes to "1,234 votes")
        val comment = poll.findViewById<View>(R.id.poll_tv_comment)
        val votes = poll.findViewById<View>(R.id.poll_tv_votes)
        assertTrue("comment ends at ${comment.right}, votes start at ${votes.left}", comment.right <= votes.left)
    }

    @Test
    fun smallBoxKeepsALongPublisherLeftOfTheVoteCount() = publisherLeftOfVoteCount(R.layout.zonecontenttab_item_poll_single_small)

    @Test
    fun largeBoxKeepsALongPublisherLeftOfTheVoteCount() = publisherLeftOfVoteCount(R.layout.zonecontenttab_item_poll_single_large)

    @Test
    fun smallBoxKeepsEndTimeBelowAWrappedSecondLabel() = endTimeBelowTallerLabel(R.layout.zonecontenttab_item_poll_single_small)

    @Test
    fun largeBoxKeepsEndTimeBelowAWrappedSecondLabel() = endTimeBelowTallerLabel(R.layout.zonecontenttab_item_poll_single_large)
}
