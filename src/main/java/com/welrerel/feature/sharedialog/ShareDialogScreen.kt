package com.welrerel.feature.sharedialog

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class ShareDialogScreen(
        val title: String?,
        val description: String?,
        val url: String,
        val imageUrl: String?,
        val iconUrl: String?,
        val thumbnails: List<String>,
        val message: String? = null,
        val showZalo: Boolean = true,
        val showFacebook: Boolean = true,
        val showMessenger: Boolean = true,
        val showBrowser: Boolean = true,
        val showCopyLink: Boolean = true,
        val showSave: Boolean = true,
        val showMore: Boolean = true
) : Screen {

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(title)
        parcel?.writeString(description)
        parcel?.writeString(url)
        parcel?.writeString(imageUrl)
        parcel?.writeString(iconUrl)
        parcel?.writeStringList(thumbnails)
        parcel?.writeString(message)
        parcel?.writeInt(if (showZalo) 1 else 0)
        parcel?.writeInt(if (showFacebook) 1 else 0)
        parcel?.writeInt(if (showMessenger) 1 else 0)
        parcel?.writeInt(if (showBrowser) 1 else 0)
        parcel?.writeInt(if (showCopyLink) 1 else 0)
        parcel?.writeInt(if (showSave) 1 else 0)
        parcel?.writeInt(if (showMore) 1 else 0)
    }

    override fun hashCode(): Int = super.hashCode()

    // Only title, description and url take part in equality
    override fun equals(other: Any?): Boolean {
        if (other is ShareDialogScreen) {
            if (other !== this) {
                if (other.title != title || other.description != description || other.url != url) {
                    return false
                }
            }
            return true
        }
        return false
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareDialogScreen> = object : Parcelable.Creator<ShareDialogScreen> {
            override fun createFromParcel(parcel: Parcel): ShareDialogScreen {
                val title = parcel.readString()
                val description = parcel.readString()
                val url = parcel.readString()
                val imageUrl = parcel.readString()
                val iconUrl = parcel.readString()
                val thumbnails: MutableList<String> = ArrayList()
                parcel.readStringList(thumbnails)
                val message = parcel.readString()
                val showZalo = parcel.readInt() == 1
                val showFacebook = parcel.readInt() == 1
                val showMessenger = parcel.readInt() == 1
                val showBrowser = parcel.readInt() == 1
                val showCopyLink = parcel.readInt() == 1
                val showSave = parcel.readInt() == 1
                val showMore = parcel.readInt() == 1
                return ShareDialogScreen(title, description, url, imageUrl, iconUrl, thumbnails, message,
                        showZalo, showFacebook, showMessenger, showBrowser, showCopyLink, showSave, showMore)
            }

            override fun newArray(size: Int): Array<ShareDialogScreen?> = arrayOfNulls(size)
        }
    }
}
