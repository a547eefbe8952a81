/*
 * Parcelable screen that identifies a video detail page by content id and source, with an optional
 * theme config. writeToParcel and CREATOR must keep the same field order: content id, then source,
 * then the theme string. A null theme string is read back as a null config; otherwise it is
 * rebuilt into a NewThemeConfig. Equality and hashing use only content id and source, so two
 * screens that differ only in config are equal.
 */
package com.welrerel.feature.videodetail

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.repository.model.config.NewThemeConfig

class VideoDetailScreen(
        val contentId: String,
        val source: String,
        val config: NewThemeConfig?
): Screen {

    companion object {
        @JvmField final val CREATOR: Parcelable.Creator<VideoDetailScreen> = object : Parcelable.Creator<VideoDetailScreen> {
            override fun createFromParcel(parcel: Parcel): VideoDetailScreen {
                val contentId = parcel.readString()!!
                val source = parcel.readString()!!
                val themeId = parcel.readString()
                val config = themeId?.let { NewThemeConfig(it) }
                return VideoDetailScreen(contentId, source, config)
            }

            override fun newArray(size: Int): Array<VideoDetailScreen?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(this.contentId)
        parcel?.writeString(this.source)
        parcel?.writeString(config?.theme)
    }

    override fun hashCode(): Int {
        // For example, contentId "a" and source "b" give 31 * 97 + 98 = 3105.
        return 31 * contentId.hashCode() + source.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if(other is VideoDetailScreen) {
            return other === this || other.contentId == contentId && other.source == source
        }
        return false
    }
}
