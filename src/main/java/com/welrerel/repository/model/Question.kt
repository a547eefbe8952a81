/*
 * Models a question with its publisher, category, images and bodies, and adds null-safe getters.
 * Equality and hashing both use questionId alone, so they stay consistent for sets and maps.
 */
package com.welrerel.repository.model

import android.content.Context
import com.welrerel.app.util.TimeUtil

class Question(val questionId: String,
               val categoryZone: String?,
               val categoryName: String?,
               val publisherId: Int?,
               val publisherZone: String?,
               val publisherName: String?,
               val publisherIcon: String?,
               val title: String,
               val url: String?,
               private val _Date: Long?,
               private val _AnswerCount: Int?,
               val images: List<Image>,
               val bodies: List<ContentBody>,
               val serverIndex: Int?,
               val attributes: Long?,
               val serverTime: Long?,
               val localTime: Long?
) {
    val answerCount: Int
        get() = _AnswerCount ?: 0

    // _Date is in seconds
    val date: Long
        get() = (_Date ?: 0) * 1000

    val isAllowAds: Boolean
        get() {
            if (attributes != null) {
                // Infix and binds tighter than ==, so this tests bit 18 (mask 262144): attributes
                // 262144 gives false, and 5 gives true.
                return attributes and (1 shl 18).toLong() == 0L
            }
            return true
        }

    override fun hashCode(): Int {
        return questionId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other is Question) {
            return other === this || other.questionId == questionId
        }
        return false
    }

    fun getTime(context: Context, currentTime: Long): String {
        return if (serverTime != null && localTime != null) {
            // Elapsed time is serverTime plus the local time passed since localTime, minus date,
            // and currentTime is ignored here. For example, date 1000, serverTime 5000 and 200 ms
            // passed locally give 4200.
            TimeUtil.formatTime(context, date, serverTime - date + System.currentTimeMillis() - localTime, TimeUtil.MAX_AGO_TIME)
        } else {
            TimeUtil.formatTime(context, date, currentTime - date, TimeUtil.MAX_AGO_TIME)
        }
    }
}
