/*
 * Describes one share: the item, its url, title, description and images, and which share buttons
 * to show. It is a Parcelable, so its fields are written and read back in one fixed order.
 * Equality and hashing use only the item's identity and url, not its text or flags.
 */
package com.welrerel.feature.sharedialog

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

/**
 * By default every button is shown and the item counts as an article.
 */
class ShareDialogScreen(
        val itemType: String?,
        val itemId: String?,
        val url: String,
        val title: String?,
        val description: String?,
        val imageUrls: List<String>,
        val originUrl: String? = null,
        val showZalo: Boolean = true,
        val showFacebook: Boolean = true,
        val showMessenger: Boolean = true,
        val showBrowser: Boolean = true,
        val showCopyLink: Boolean = true,
        val showSave: Boolean = true,
        val showMore: Boolean = true,
        val isArticle: Boolean = true
) : Screen {

    /**
     * The form the reply page shares a comment's source by: its title, description and thumbnails, with no item
     * type or id (so no share is logged); it has no image or icon of its own to pass.
     */
    constructor(title: String?, description: String?, url: String, imageUrl: String?, iconUrl: String?, thumbnails: List<String>)
            : this(null, null, url, title, description, thumbnails, null)

    /**
     * The write order must match the read order in createFromParcel field for field. Each flag
     * goes out as 1 or 0. With a null parcel nothing is written.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(itemType)
        parcel?.writeString(itemId)
        parcel?.writeString(url)
        parcel?.writeString(title)
        parcel?.writeString(description)
        // The list is written as a unit, so reading it back needs a list to fill.
        parcel?.writeStringList(imageUrls)
        parcel?.writeString(originUrl)
        parcel?.writeInt(if (showZalo) 1 else 0)
        parcel?.writeInt(if (showFacebook) 1 else 0)
        parcel?.writeInt(if (showMessenger) 1 else 0)
        parcel?.writeInt(if (showBrowser) 1 else 0)
        parcel?.writeInt(if (showCopyLink) 1 else 0)
        parcel?.writeInt(if (showSave) 1 else 0)
        parcel?.writeInt(if (showMore) 1 else 0)
        parcel?.writeInt(if (isArticle) 1 else 0)
    }

    /**
     * Leaves out itemType, yet stays consistent with equals, since equal screens always share
     * itemId and url. Two screens for the same url that differ only in type hash alike.
     */
    override fun hashCode(): Int = 31 * (itemId?.hashCode() ?: 0) + url.hashCode()

    // Only the item's type, its id and the url take part in equality
    override fun equals(other: Any?): Boolean {
        if (other is ShareDialogScreen) {
            // The same instance counts as equal without comparing fields.
            if (other !== this) {
                if (other.itemType != itemType || other.itemId != itemId || other.url != url) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * No file descriptors are among the written fields.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareDialogScreen> = object : Parcelable.Creator<ShareDialogScreen> {
            override fun createFromParcel(parcel: Parcel): ShareDialogScreen {
                val itemType = parcel.readString()
                val itemId = parcel.readString()
                val url = parcel.readString()
                val title = parcel.readString()
                val description = parcel.readString()
                // readStringList fills a list it is given rather than returning one, so an empty
                // list is made first.
                val imageUrls: MutableList<String> = ArrayList()
                parcel.readStringList(imageUrls)
                val originUrl = parcel.readString()
                // Only an exact 1 reads as true. Since the writer only writes 1 or 0, each flag
                // round-trips unchanged.
                val showZalo = parcel.readInt() == 1
                val showFacebook = parcel.readInt() == 1
                val showMessenger = parcel.readInt() == 1
                val showBrowser = parcel.readInt() == 1
                val showCopyLink = parcel.readInt() == 1
                val showSave = parcel.readInt() == 1
                val showMore = parcel.readInt() == 1
                val isArticle = parcel.readInt() == 1
                return ShareDialogScreen(itemType, itemId, url, title, description, imageUrls, originUrl,
                        showZalo, showFacebook, showMessenger, showBrowser, showCopyLink, showSave, showMore, isArticle)
            }

            // Slots start null, as Parcelable array creation expects.
            override fun newArray(size: Int): Array<ShareDialogScreen?> = arrayOfNulls(size)
        }
    }
}
