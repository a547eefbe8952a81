/*
 * Carries zoneId, contentId and index between activities as a Parcelable. writeToParcel and
 * CREATOR must use the same field order, or the values come back swapped.
 */
package com.welrerel.feature.offline.image

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

/**
 * Opens the images of a downloaded article of zone zoneId at the image index.
 */
class ImageScreen(val zoneId: String, val contentId: String, val index: Int) : Screen {

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(zoneId)
        parcel?.writeString(contentId)
        parcel?.writeInt(index)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageScreen> = object : Parcelable.Creator<ImageScreen> {
            // Reads the values in the order they were written. The `!!` throws if either string
            // comes back null.
            override fun createFromParcel(parcel: Parcel): ImageScreen =
                    ImageScreen(parcel.readString()!!, parcel.readString()!!, parcel.readInt())

            override fun newArray(size: Int): Array<ImageScreen?> = arrayOfNulls(size)
        }
    }
}
