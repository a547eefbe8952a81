/*
 * Gson fills a BodyItem from one JSON body block, and toBody turns it into an image, video or text
 * model chosen by the type field. It returns null when the block has no usable content or an
 * unknown type. For videos, parseDuration turns the raw duration into a clock-style label, and
 * nested media URLs are mapped through MediaSourcesDto.
 */
package com.welrerel.data.content

import com.welrerel.app.text.TextFormatter
import com.welrerel.repository.model.ContentBody
import com.welrerel.repository.model.ContentImage
import com.welrerel.repository.model.ContentText
import com.welrerel.repository.model.ContentVideo
import com.google.gson.annotations.SerializedName
import java.util.Locale

class BodyItem {
    companion object {
    }

    @SerializedName("type")
    private val type: String? = null

    @SerializedName("content")
    private val content: String? = null

    @SerializedName("poster")
    private val poster: String? = null

    @SerializedName("duration")
    private val duration: String? = null

    @SerializedName("width")
    private val width: Int? = null

    @SerializedName("height")
    private val height: Int? = null

    @SerializedName("media_url")
    private val media: MediaSourcesDto? = null

    @SerializedName("subtype")
    private val subtype: String? = null

    @SerializedName("block_id")
    private val blockId: String? = null

    fun toBody(contentId: String, source: String): ContentBody? {
        if (content == null) return null
        // Strip soft hyphens
        val cleanedContent = content.replace("\u00AD", "")
        // This check runs after stripping, so a block made only of soft hyphens is dropped just
        // like a missing one.
        if (cleanedContent.isEmpty()) return null

        // A missing width or height becomes -1 in images and videos. Any type other than the four
        // listed strings yields null.
        return when (type) {
            "image" -> ContentImage(cleanedContent, width ?: -1, height ?: -1, subtype, blockId)
            "video", "video-youtube" -> ContentVideo(
                type, contentId, 0, cleanedContent, width
                    ?: -1, height ?: -1,
                poster,
                parseDuration(duration), source, media?.toMedia(), subtype, blockId
            )
            "text" -> {
                // A null result from the formatter becomes an empty text block instead of dropping
                // the item.
                val text = TextFormatter.toPlainText(cleanedContent) ?: ""
                ContentText(text, subtype, blockId)
            }
            else -> null
        }
    }

    // Turns "[h:]m:s" input into "HH:MM:SS" or "MM:SS"; unparsable parts count as 0.
    private fun parseDuration(s: String?): String? {
        if (s == null) return null
        if (s.isEmpty()) return null
        // Trailing empty pieces are removed, so "5:" reads as 5 seconds. The parts are then read
        // from the right as seconds, minutes and hours.
        val components = s.split(Regex(":")).dropLastWhile { it.isEmpty() }.toTypedArray()
        var duration = 0
        if (components.size >= 1) {
            duration += try {
                // Only the seconds part may be fractional, and it is floored. Minutes and hours
                // use toInt, so "2.5" in those places counts as 0.
                Math.floor(components[components.size - 1].toDouble()).toInt()
            } catch (e: NumberFormatException) {
                0
            }
        }
        if (components.size >= 2) {
            duration += try {
                (components[components.size - 2]).toInt() * 60
            } catch (e: NumberFormatException) {
                0
            }
        }
        if (components.size >= 3) {
            duration += try {
                (components[components.size - 3]).toInt() * 3600
            } catch (e: NumberFormatException) {
                0
            }
        }

        // For example, "1:02:03.7" gives 3 + 120 + 3600 = 3723, which is at least an hour, so the
        // result is "01:02:03". A lone "75" gives "01:15".
        return if (duration / 3600 > 0) {
            val hour = duration / 3600
            val min = duration % 3600 / 60
            val sec = duration % 60
            String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec)
        } else {
            val min = duration % 3600 / 60
            val sec = duration % 60
            String.format(Locale.US, "%02d:%02d", min, sec)
        }
    }
}
