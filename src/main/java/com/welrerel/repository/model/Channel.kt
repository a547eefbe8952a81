/*
 * Channel model whose date turns stored seconds into milliseconds, with a missing value read as
 * zero, and whose equality and hash depend only on contentId.
 */
package com.welrerel.repository.model

class Channel(val contentId: String,
              val title: String,
              val description: String?,
              private val rawDate: Long?,
              val url: String?,
              val coverType: String?,
              val avatarUrl: String?,
              val videoUrl: String?,
              val hasContent: Boolean,
              val channelZone: String?,
              val bodies: List<ContentBody>) {
    /**
     * For example, rawDate 1_600 gives 1_600_000, and null gives 0.
     */
    val date: Long
        get() = (rawDate ?: 0L) * 1000

    override fun hashCode(): Int {
        return contentId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is Channel && (other === this || other.contentId == contentId)
    }
}
