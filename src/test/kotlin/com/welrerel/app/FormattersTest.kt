/*
 * Checks formatting helpers against fixed inputs, with the Robolectric application supplying the
 * localized string resources. TextFormatter either strips HTML to plain text or keeps it as spans.
 * TimeUtil turns an elapsed or remaining amount into text, switching to a date past a span, and
 * also finds day boundaries. CoverSizer derives cover sizes from a width and a gap. The time
 * helpers are given a base time, an elapsed amount and a span, so each expected text is fixed.
 */
package com.welrerel.app

import android.text.format.DateUtils
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.util.CoverSizer
import com.welrerel.app.util.TimeUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** What the lists show: server texts, ages and remaining times, and cover sizes. */
@RunWith(RobolectricTestRunner::class)
class FormattersTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun serverTextsLoseTheirMarkupOrKeepItAsSpans() {
        // Entities are decoded, tags dropped and the trailing space trimmed, and a null input
        // gives null.
        assertEquals("Tom & Jerry: \"hi\"", TextFormatter.format("<b>Tom &amp; Jerry</b>: &quot;hi&quot; "))
        assertNull(TextFormatter.format(null))
        // formatHtml gives plain text with the bold kept as a single StyleSpan.
        val spanned = TextFormatter.formatHtml("a <b>bold</b> word")!!
        assertEquals("a bold word", spanned.toString())
        assertEquals(1, spanned.getSpans(0, spanned.length, android.text.style.StyleSpan::class.java).size)
    }

    @Test
    fun agesCountUpToTheSpanThenShowTheDate() {
        val date = 1_700_000_000_000L
        val span = TimeUtil.MAX_AGO_TIME
        // Ages are floored: 59 s still gives the first text, 5 min 59 s gives 5 minutes, a day
        // minus 1 ms gives 23 hours, and the span minus 1 ms still counts in days, as 7.
        assertEquals("Vừa xong", TimeUtil.formatTime(context, date, 59_000, span))
        assertEquals("5 phút trước", TimeUtil.formatTime(context, date, 5 * DateUtils.MINUTE_IN_MILLIS + 59_000, span))
        assertEquals("23 giờ trước", TimeUtil.formatTime(context, date, DateUtils.DAY_IN_MILLIS - 1, span))
        assertEquals("7 ngày trước", TimeUtil.formatTime(context, date, span - 1, span))
        // At exactly the span, the relative age gives way to the date as dd/MM/yyyy.
        assertEquals(SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date(date)), TimeUtil.formatTime(context, date, span, span))
    }

    @Test
    fun remainingTimeCountsDownToMinutes() {
        val end = 1_700_000_000_000L
        val span = 8 * DateUtils.DAY_IN_MILLIS
        // Remaining times are floored to their largest unit: 3 days plus 5 ms reads 3 days and 2
        // hours plus 5 ms reads 2 hours, while 10 seconds still shows 1 minute, not 0.
        assertEquals("3 ngày", TimeUtil.formatRemainingTime(context, end, 3 * DateUtils.DAY_IN_MILLIS + 5, span))
        assertEquals("2 giờ", TimeUtil.formatEndTime(context, end, 2 * DateUtils.HOUR_IN_MILLIS + 5, span))
        assertEquals("1 phút", TimeUtil.formatExpireTime(context, end, 10_000, span))
        // formatDuration's text is inserted into the poll expiry template string.
        assertEquals("Còn 3 ngày", context.getString(com.welrerel.R.string.poll_expire_template,
                TimeUtil.formatDuration(context, end, 3 * DateUtils.DAY_IN_MILLIS, span)))
    }

    @Test
    fun daysChangeAtMidnight() {
        // Parsed in the default time zone, so 00:01 plus 23 h is 23:01 the same day, and two more
        // hours cross midnight into the next day.
        val morning = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2026-03-04 00:01")!!.time
        val evening = morning + 23 * DateUtils.HOUR_IN_MILLIS
        assertEquals(TimeUtil.getToDay(morning), TimeUtil.getToDay(evening))
        assertTrue(TimeUtil.getToDay(evening + 2 * DateUtils.HOUR_IN_MILLIS) > TimeUtil.getToDay(evening))
    }

    @Test
    fun coversFillTheWidthOrShareItInThrees() {
        // A 320 px width gives a 180 px height, the 16:9 ratio.
        val large = CoverSizer.getLargeCoverSize(320)
        assertEquals(320, large.width)
        assertEquals(180, large.height)
        // Three covers and the two gaps between them fit the width.
        val small = CoverSizer.computeCoverSize(328, 8)
        // 104 = (328 - 2 × 8) / 3, and 78 = 104 × 3 / 4.
        assertEquals(104, small.width)
        assertEquals(78, small.height)
        assertTrue(3 * small.width + 2 * 8 <= 328)
        val poll = CoverSizer.calculatePollImageSize(328, 8)
        // Poll images split the width in two around one gap: (328 - 8) / 2 = 160.
        assertEquals(160, poll.width)
    }
}
