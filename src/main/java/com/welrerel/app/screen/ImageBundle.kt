/*
 * Parcels an optional Image as a presence flag followed, only when present, by its url, width and
 * height. readImage reads them back in that order. A flag of 0 means no image, and any other value
 * makes it read the three fields.
 */
package com.welrerel.app.screen

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.repository.model.Image

class ImageBundle(val image: Image?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        if (image == null) {
            parcel?.writeInt(0)
        } else {
            parcel?.writeInt(1)
            parcel?.writeString(image.url)
            parcel?.writeInt(image.width)
            parcel?.writeInt(image.height)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ImageBundle> = object : Parcelable.Creator<ImageBundle> {
            override fun createFromParcel(parcel: Parcel): ImageBundle = parcel.readImage()
            override fun newArray(size: Int): Array<ImageBundle?> = arrayOfNulls(size)
        }

        private fun Parcel.readImage(): ImageBundle {
            val existence = readInt()
            return if (existence == 0) {
                ImageBundle(null)
            } else {
                // Arguments are evaluated left to right, so the first readInt gives the width and
                // the second the height, matching writeToParcel.
                ImageBundle(Image(readString(), readInt(), readInt()))
            }
        }
    }
}
