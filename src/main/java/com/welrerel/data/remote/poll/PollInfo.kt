/*
 * Gson fills PollInfo from a poll object, and toPoll builds the repository Poll model from it.
 * Conversion is strict: a missing poll_id, type or options array returns null. So do fewer than
 * two options that carry an option_id. The surviving options are then trimmed for type 2 and
 * optionally shuffled, so the order the model receives may differ from the server's order on each
 * call. Flags and counts fall back to false or zero, the title to empty, and the server time is
 * scaled from seconds to milliseconds.
 */
package com.welrerel.data.remote.poll

import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.PollOption
import com.google.gson.annotations.SerializedName

class PollInfo {

    @SerializedName("poll_id") private val pollId: String? = null
    @SerializedName("type") private val type: Int? = null
    @SerializedName("title") private val title: String? = null
    @SerializedName("description") private val description: String? = null
    @SerializedName("allow_multi_choice") private val allowMultiChoice: Boolean? = null
    @SerializedName("date") private val date: Long? = null
    @SerializedName("attributes") private val attributes: Long? = null
    @SerializedName("url") private val url: String? = null
    @SerializedName("server_index") private val serverIndex: Int? = null
    @SerializedName("comment_count") private val commentCount: Int? = null
    @SerializedName("end_time") private val endTime: Long? = null
    @SerializedName("random_option") private val randomOption: Boolean? = null
    @SerializedName("publisher_id") private val publisherId: Int? = null
    @SerializedName("publisher_zone") private val publisherZone: String? = null
    @SerializedName("publisher_name") private val publisherName: String? = null
    @SerializedName("publisher_icon") private val publisherIcon: String? = null
    @SerializedName("channel_zone") private val channelZone: String? = null
    @SerializedName("channel_name") private val channelName: String? = null
    @SerializedName("options") private val options: Array<PollOptionInfo>? = null

    /**
     * serverTimeSeconds is the response-level server_time, so 7 becomes 7000 ms and null stays
     * null, while localTime takes the device clock when this runs.
     */
    fun toPoll(serverTimeSeconds: Long?): Poll? {
        val pollId = pollId ?: return null
        val type = type ?: return null
        val options = options ?: return null
        // This count is taken after options without option_id are dropped, so a poll that passes
        // it has at least two options.
        val rawOptions = options.mapNotNull { it.toPollOption() }
        if (rawOptions.size < 2) return null
        // type = 2: lấy đúng 2 option đầu
        val selectedOptions = when (type) {
            // With five valid options a type-2 poll keeps the first two in server order, while
            // every other type keeps all five.
            2 -> rawOptions.take(2)
            else -> rawOptions
        }
        // Shuffling happens after the type-2 trim, so the two kept options are the first two from
        // the server and only their order varies; a null randomOption counts as false.
        val finalOptions = if (randomOption == true) selectedOptions.shuffled() else selectedOptions
        return Poll(
            pollId = pollId,
            channelZone = channelZone,
            channelName = channelName,
            publisherId = publisherId,
            publisherZone = publisherZone,
            publisherName = publisherName,
            publisherIcon = publisherIcon,
            type = type,
            title = title.orEmpty(),
            description = description,
            allowMultiChoice = allowMultiChoice ?: false,
            _Date = date,
            _CommentCount = commentCount,
            _EndTime = endTime,
            randomOption = randomOption ?: false,
            url = url,
            options = finalOptions,
            false,
            null,
            0,
            0,
            serverIndex = serverIndex,
            attributes = attributes,
            serverTime = serverTimeSeconds?.times(1000),
            localTime = System.currentTimeMillis()
        )
    }

    class PollOptionInfo {
        @SerializedName("option_id") private val optionId: String? = null
        @SerializedName("option") private val option: String? = null
        @SerializedName("image_url") private val imageUrl: String? = null
        @SerializedName("vote_count") private val voteCount: Int? = null

        /**
         * An option without option_id is discarded by the caller's mapNotNull; a missing vote
         * count becomes 0, while a missing option text or image URL stays null.
         */
        fun toPollOption(): PollOption? {
            val optionId = optionId ?: return null
            return PollOption(
                optionId = optionId,
                option = option,
                imageUrl = imageUrl,
                voteCount = voteCount ?: 0,
                false,
                0
            )
        }
    }
}
