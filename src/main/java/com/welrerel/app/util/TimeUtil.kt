package com.welrerel.app.util

import android.content.Context
import android.text.format.DateUtils
import com.welrerel.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The times the lists show: how long ago something was posted ("5 phút trước"), and how long a poll still runs
 * ("3 ngày"). Past the given span the date itself is shown.
 */
object TimeUtil {

    /** Eight days: older posts show their date. */
    const val MAX_AGO_TIME = 8 * DateUtils.DAY_IN_MILLIS

    /** How long ago [date] was, [elapsed] ms before now; its date once [elapsed] reaches [maxAgo]. */
    @JvmStatic
    fun formatTime(context: Context, date: Long, elapsed: Long, maxAgo: Long): String = when {
        elapsed >= maxAgo -> formatDate(date)
        elapsed < DateUtils.MINUTE_IN_MILLIS -> context.getString(R.string.time_just_now)
        elapsed < DateUtils.HOUR_IN_MILLIS ->
            context.getString(R.string.time_minutes_ago, (elapsed / DateUtils.MINUTE_IN_MILLIS).toInt())
        elapsed < DateUtils.DAY_IN_MILLIS ->
            context.getString(R.string.time_hours_ago, (elapsed / DateUtils.HOUR_IN_MILLIS).toInt())
        else -> context.getString(R.string.time_days_ago, (elapsed / DateUtils.DAY_IN_MILLIS).toInt())
    }

    @JvmStatic
    fun getRelativeTime(context: Context, date: Long, elapsed: Long, maxAgo: Long): String =
            formatTime(context, date, elapsed, maxAgo)

    /** How long is left until [endTime], [remaining] ms from now; the end date once [remaining] reaches [maxAhead]. */
    @JvmStatic
    fun formatRemainingTime(context: Context, endTime: Long, remaining: Long, maxAhead: Long): String = when {
        remaining >= maxAhead -> formatDate(endTime)
        remaining >= DateUtils.DAY_IN_MILLIS ->
            context.getString(R.string.time_days, (remaining / DateUtils.DAY_IN_MILLIS).toInt())
        remaining >= DateUtils.HOUR_IN_MILLIS ->
            context.getString(R.string.time_hours, (remaining / DateUtils.HOUR_IN_MILLIS).toInt())
        else -> context.getString(R.string.time_minutes, Math.max(1L, remaining / DateUtils.MINUTE_IN_MILLIS).toInt())
    }

    @JvmStatic
    fun formatDuration(context: Context, endTime: Long, remaining: Long, maxAhead: Long): String =
            formatRemainingTime(context, endTime, remaining, maxAhead)

    @JvmStatic
    fun formatEndTime(context: Context, pollTime: Long, timeLeft: Long, iPresentDate: Long): String =
            formatRemainingTime(context, pollTime, timeLeft, iPresentDate)

    @JvmStatic
    fun formatExpireTime(context: Context, endTime: Long, remaining: Long, maxAhead: Long): String =
            formatRemainingTime(context, endTime, remaining, maxAhead)

    /** The start (local midnight) of the day of [millis]: equal for two times of one day, larger for a later day. */
    @JvmStatic
    fun getToDay(millis: Long): Long = Calendar.getInstance().run {
        timeInMillis = millis
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        timeInMillis
    }

    private fun formatDate(millis: Long): String = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date(millis))
}
