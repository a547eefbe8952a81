/*
 * Gson fills NotificationItem from a notification JSON object. dateMillis, getElapsedMillis and
 * formatTimeAgo then turn its date into an age and a relative-time string through
 * TimeUtil.formatTime.
 */
package com.welrerel.data.feed.model

import android.content.Context
import com.welrerel.app.util.TimeUtil
import com.google.gson.annotations.SerializedName

class NotificationItem {
    @SerializedName("notification_headline")
    var headline: String? = null
        private set

    @SerializedName("notification_title")
    var title: String? = null
        private set

    @SerializedName("notification_date")
    var date: Long? = null
        private set

    @SerializedName("notification_scheme")
    var scheme: String? = null
        private set

    /**
     * The date is scaled by 1000, so a value of 1_500 becomes 1_500_000, and a missing date gives
     * 0.
     */
    val dateMillis: Long
        get() = (date ?: 0L) * 1000

    /**
     * When both serverTime and requestTime are set, the age is serverTime minus dateMillis plus
     * the time elapsed since requestTime, and now is ignored. For example, 10_000 and 4_000 with a
     * request made 500 ms ago give 6_500. If either value is null, it falls back to now minus
     * dateMillis.
     */
    fun getElapsedMillis(now: Long,
                         serverTime: Long?,
                         requestTime: Long?): Long {
        return if (serverTime != null && requestTime != null) {
            serverTime - dateMillis + (System.currentTimeMillis() - requestTime)
        } else {
            now - dateMillis
        }
    }

    fun formatTimeAgo(context: Context,
                      now: Long,
                      serverTime: Long?,
                      requestTime: Long?): String {
        return TimeUtil.formatTime(context, dateMillis,
                getElapsedMillis(now, serverTime, requestTime),
                TimeUtil.MAX_AGO_TIME)
    }
}
