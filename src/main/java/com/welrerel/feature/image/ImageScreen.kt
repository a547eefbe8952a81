/*
 * Describes an image screen by content id, body source and starting page. It carries these across
 * a Parcel by writing and reading the three fields in the same order.
 */
package com.welrerel.feature.image

import android.os.Parcel
import android.os.Parcelable

import com.welrerel.app.screen.Screen

class ImageScreen(val contentId: String, val source: Source, val position: Int) : Screen {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageScreen> = object : Parcelable.Creator<ImageScreen> {
            override fun createFromParcel(parcel: Parcel): ImageScreen {
                val contentId = parcel.readString()
                // The source is written as a Serializable, so it is read back and cast to Source.
                val source = parcel.readSerializable() as Source
                val position = parcel.readInt()
                return ImageScreen(contentId, source, position)
            }

            override fun newArray(size: Int): Array<ImageScreen?> = arrayOfNulls(size)
        }
    }

    enum class Source {
        ARTICLE, CHANNEL, QUESTION, ANSWER
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(contentId)
        parcel?.writeSerializable(source)
        parcel?.writeInt(position)
    }

    /**
     * Source is left out of the hash. Screens that differ only by source share a hash but still
     * compare unequal.
     */
    override fun hashCode(): Int = 31 * contentId.hashCode() + position

    override fun equals(other: Any?): Boolean = other is ImageScreen && other === this
            || other is ImageScreen && other.contentId == contentId && other.source == source && other.position == position
}
