/*
 * Holds a poll and keeps its derived vote state in step with its options: whether the user voted,
 * how many options are selected, the total votes and each option's rounded percent. Construction
 * and each updateVoteContent call rerun calculateVotedData, which replaces the isVoted, voteCount
 * and numSelectedOptions passed in. Equality rests on pollId alone. Timestamps stored in seconds
 * are exposed in milliseconds.
 */
package com.welrerel.repository.model

import android.content.Context
import com.welrerel.app.util.TimeUtil
import com.welrerel.data.ContentTypeResolver
import com.welrerel.feature.comment.CommentContent

data class Poll(
    val pollId: String,
    val channelZone: String?,
    val channelName: String?,
    val publisherId: Int?,
    val publisherZone: String?,
    val publisherName: String?,
    val publisherIcon: String?,
    val type: Int,
    val title: String,
    val description: String?,
    val allowMultiChoice: Boolean,
    private val _Date: Long?,
    private val _CommentCount: Int?,
    private val _EndTime: Long?,
    val randomOption: Boolean,
    val url: String?,
    val options: List<PollOption>,
    var isVoted: Boolean,
    var justSelectedOption: PollOption?,
    var numSelectedOptions: Int,
    var voteCount: Int,
    val serverIndex: Int?,
    val attributes: Long?,
    val serverTime: Long?,
    val localTime: Long?
) {
    /**
     * Options are sorted ascending by votes, so the most-voted one takes the rounding remainder;
     * it comes last, and ties keep their list order. Example with votes 1, 1, 1: the total is 3,
     * the first two get 33.33+0.5 truncated to 33 for a sum of 66, and the last gets 34. A nonzero
     * share that rounds to 0 becomes 1. With no votes, every percent is 0.
     */
    private fun calculateVotedData() {
        isVoted = false
        voteCount = 0
        numSelectedOptions = 0
        for (option in options) {
            if (option.isSelected) {
                isVoted = true
                numSelectedOptions++
            }
            voteCount += option.voteCount
        }
        val sortedOptions = options.sortedBy { it.voteCount }
        var sumPercent = 0
        var index = 0
        for (option in sortedOptions) {
            index++
            if (index < sortedOptions.size) {
                var percent = if (voteCount == 0) 0 else (100f*option.voteCount/voteCount + 0.5f).toInt()
                if (percent == 0 && option.voteCount > 0) {
                    percent = 1
                }
                option.percent = percent
                sumPercent += percent
            } else {
                // the last option takes the remainder so the percents add up to 100
                option.percent = if (voteCount > 0) 100 - sumPercent else 0
            }
        }
    }

    /**
     * Options are matched by optionId, and unmatched ones keep their own values. Nothing is
     * recalculated.
     */
    fun copy(from: Poll) {
        this.numSelectedOptions = from.numSelectedOptions
        this.isVoted = from.isVoted
        this.voteCount = from.voteCount
        for (option in options) {
            val fromOption = from.options.firstOrNull { it.optionId == option.optionId }
            if (fromOption != null) {
                option.voteCount = fromOption.voteCount
                option.isSelected = fromOption.isSelected
                option.percent = fromOption.percent
            }
        }
    }

    fun deepCopy(): Poll = clone()

    /** isVoted under the name some lists set it by. */
    var voted: Boolean
        @JvmName("votedFlag") get() = isVoted
        @JvmName("setVotedFlag") set(value) {
            isVoted = value
        }

    /**
     * Gives the copy new PollOption objects. justSelectedOption becomes a separate object, not one
     * of the new list's elements.
     */
    fun clone(): Poll {
        return Poll(
            this.pollId, this.channelZone, this.channelName, this.publisherId, this.publisherZone, this.publisherName, this.publisherIcon,
            this.type, this.title, this.description, this.allowMultiChoice, this._Date, this._CommentCount, this._EndTime, this.randomOption, this.url,
            this.options.map {
                PollOption(
                    it.optionId, it.option, it.imageUrl, it.voteCount, it.isSelected, it.percent
                )
            }, this.isVoted, this.justSelectedOption?.let {
                PollOption(
                    it.optionId, it.option, it.imageUrl, it.voteCount, it.isSelected, it.percent
                )
            }, this.numSelectedOptions, this.voteCount, this.serverIndex, this.attributes, this.serverTime, this.localTime
        )
    }

    /**
     * Runs after the constructor properties are set, so the vote fields passed in are always
     * overwritten.
     */
    init {
        calculateVotedData()
    }

    val contentComment: CommentContent
        get() {
            return CommentContent(
                pollId, ContentTypeResolver.ContentType.POLL, channelZone, channelName, publisherId, publisherZone, publisherName, publisherIcon, url,
                null, title, description, emptyList(), date, null, attributes, serverTime, localTime
            )
        }

    /**
     * The count moves by one without checking the option's current state, so each call must
     * reflect a real change. The option must also belong to options for the recount to see it.
     */
    fun updateVoteContent(oldPollOption: PollOption, selected: Boolean, justSelected: Boolean) {
        if (selected) {
            oldPollOption.isSelected = true
            oldPollOption.voteCount += 1
        } else {
            oldPollOption.isSelected = false
            oldPollOption.voteCount -= 1
        }
        justSelectedOption = if (justSelected) {
            oldPollOption
        } else {
            null
        }
        calculateVotedData()
    }

    val date: Long
        get() {
            return (_Date ?: 0L)*1000//ms
        }

    val endTime: Long
        get() {
            return (_EndTime ?: 0L)*1000//ms
        }

    val commentCount: Int
        get() {
            return _CommentCount ?: 0
        }

    /**
     * True when bit 0x40000 of attributes is clear; null attributes count as 0.
     */
    fun isAllowAds(): Boolean {
        return (attributes ?: 0L) and 0x40000L == 0L
    }

    /**
     * With both clock values present, the age is serverTime minus date plus the local time elapsed
     * since localTime, and now is ignored. Otherwise the age is now minus date.
     */
    fun getTime(context: Context, now: Long): String {
        return if (serverTime == null || localTime == null) {
            TimeUtil.formatTime(context, date, now - date, TimeUtil.MAX_AGO_TIME)
        } else {
            TimeUtil.formatTime(
                context, date, serverTime - date + System.currentTimeMillis() - localTime,
                TimeUtil.MAX_AGO_TIME
            )
        }
    }

    override fun hashCode(): Int {
        return pollId.hashCode()
    }

    /**
     * Polls with the same pollId are equal even when their vote state differs.
     */
    override fun equals(other: Any?): Boolean {
        return other is Poll && (other === this || other.pollId == pollId)
    }

    companion object {
        const val POLLTYPE_TEXT = 1
        const val POLLTYPE_IMAGES = 2
    }
}
