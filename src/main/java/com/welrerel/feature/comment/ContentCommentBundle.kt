/*
 * Carries a CommentContent across a Parcel, one field at a time. createFromParcel must read in
 * exactly the order writeToParcel writes. Strings go in directly, while each nullable number is
 * preceded by a marker int: 0 means absent, 1 means the value follows. Images travel as a typed
 * array of ImageBundle.
 */
package com.welrerel.feature.comment

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.ImageBundle
import com.welrerel.data.ContentTypeResolver.ContentType

class ContentCommentBundle(
    val content: CommentContent
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContentCommentBundle> {
            override fun createFromParcel(parcel: Parcel): ContentCommentBundle =
                ContentCommentBundle(
                    CommentContent(
                        id = parcel.readString()!!,
                        contentType = parcel.readSerializable() as ContentType,
                        title = parcel.readString(),
                        summary = parcel.readString(),
                        commentCount = (if (parcel.readInt() != 0) parcel.readInt() else null),
                        authorName = parcel.readString(),
                        authorAvatar = parcel.readString(),
                        authorId = parcel.readString(),
                        zoneName = parcel.readString(),
                        zoneId = parcel.readString(),
                        sourceName = parcel.readString(),
                        sourceUrl = parcel.readString(),
                        images = parcel.createTypedArray(ImageBundle.CREATOR).mapNotNull { it.image },
                        timestamp = parcel.readLong(),
                        link = parcel.readString(),
                        flags = if (parcel.readInt() == 1) parcel.readLong() else null,
                        localTime = if (parcel.readInt() == 1) parcel.readLong() else null,
                        serverTime = if (parcel.readInt() == 1) parcel.readLong() else null
                    )
                )

            override fun newArray(size: Int): Array<ContentCommentBundle?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(content.id)
        dest?.writeSerializable(content.contentType)
        dest?.writeString(content.title)
        dest?.writeString(content.summary)
        // For example, a count of 12 writes 1 then 12, while a null count writes only 0, which the
        // reader turns back into null.
        if (content.commentCount == null) {
            dest?.writeInt(0)
        } else {
            dest?.writeInt(1)
            dest?.writeInt(content.commentCount)
        }
        dest?.writeString(content.authorName)
        dest?.writeString(content.authorAvatar)
        dest?.writeString(content.authorId)
        dest?.writeString(content.zoneName)
        dest?.writeString(content.zoneId)
        dest?.writeString(content.sourceName)
        dest?.writeString(content.sourceUrl)
        // An empty image list writes an empty array and reads back as an empty list.
        dest?.writeTypedArray(content.images.map { ImageBundle(it) }.toTypedArray(), 0)
        dest?.writeLong(content.timestamp)
        dest?.writeString(content.link)
        if (content.flags == null) {
            dest?.writeInt(0)
        } else {
            dest?.writeInt(1)
            dest?.writeLong(content.flags)
        }
        if (content.localTime == null) {
            dest?.writeInt(0)
        } else {
            dest?.writeInt(1)
            dest?.writeLong(content.localTime)
        }
        if (content.serverTime == null) {
            dest?.writeInt(0)
        } else {
            dest?.writeInt(1)
            dest?.writeLong(content.serverTime)
        }
    }
}
