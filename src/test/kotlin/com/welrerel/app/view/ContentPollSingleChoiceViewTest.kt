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

    private fun endTimeBelowTallerLabel(layout: Int) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val poll = LayoutInflater.from(activity).inflate(layout, null).findViewById<View>(R.id.poll_single_v_full)
        poll.findViewById<TextView>(R.id.poll_tv_option1).text = "Yes"
        poll.findViewById<TextView>(R.id.poll_tv_option2).text = "No\nnot\nthis year"
        poll.findViewById<TextView>(R.id.poll_tv_end_time).text = "Ends in 2 days"
        poll.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        poll.layout(0, 0, poll.measuredWidth, poll.measuredHeight)
        val option2 = poll.findViewById<View>(R.id.poll_tv_option2)
        val endTime = poll.findViewById<View>(R.id.poll_tv_end_time)
        assertTrue("end time at ${endTime.top}, second label ends at ${option2.bottom}", endTime.top >= option2.bottom)
    }

    private fun publisherLeftOfVoteCount(layout: Int) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val poll = LayoutInflater.from(activity).inflate(layout, null).findViewById<View>(R.id.poll_single_v_full)
        poll.findViewById<TextView>(R.id.poll_tv_publisher).text = "A very long publisher name ".repeat(40)
        poll.findViewById<TextView>(R.id.poll_tv_time).text = " · 2 hours"
        poll.findViewById<TextView>(R.id.poll_tv_comment).text = " · 12"
        poll.findViewById<TextView>(R.id.poll_tv_votes).text = "1,234 votes"
        poll.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        poll.layout(0, 0, poll.measuredWidth, poll.measuredHeight)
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
