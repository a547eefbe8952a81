/*
 * Parcels the seven optional text sizes of a TextSizeLayout as floats in a fixed order, xxSmall to
 * xxLarge, writing null as 0. Reading maps any value not above zero back to null.
 */
package com.welrerel.app.screen

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.repository.model.TextSizeLayout

class TextSizeLayoutBundle(val textSizeLayout: TextSizeLayout) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeFloat(textSizeLayout.xxSmall ?: 0f)
        parcel?.writeFloat(textSizeLayout.xSmall ?: 0f)
        parcel?.writeFloat(textSizeLayout.small ?: 0f)
        parcel?.writeFloat(textSizeLayout.medium ?: 0f)
        parcel?.writeFloat(textSizeLayout.large ?: 0f)
        parcel?.writeFloat(textSizeLayout.xLarge ?: 0f)
        parcel?.writeFloat(textSizeLayout.xxLarge ?: 0f)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TextSizeLayoutBundle> = object : Parcelable.Creator<TextSizeLayoutBundle> {
            override fun createFromParcel(parcel: Parcel): TextSizeLayoutBundle = parcel.readTextSizeLayout()
            override fun newArray(size: Int): Array<TextSizeLayoutBundle?> = arrayOfNulls(size)
        }

        /**
         * A size that was 0 or negative also comes back as null: small = 0f is written as 0f and
         * read as null, so only positive sizes survive the round trip. The read order here must
         * match writeToParcel.
         */
        private fun Parcel.readTextSizeLayout(): TextSizeLayoutBundle = TextSizeLayoutBundle(TextSizeLayout(
                xxSmall = readFloat().takeIf { it > 0f },
                xSmall  = readFloat().takeIf { it > 0f },
                small   = readFloat().takeIf { it > 0f },
                medium  = readFloat().takeIf { it > 0f },
                large   = readFloat().takeIf { it > 0f },
                xLarge  = readFloat().takeIf { it > 0f },
                xxLarge = readFloat().takeIf { it > 0f }))
    }
}
