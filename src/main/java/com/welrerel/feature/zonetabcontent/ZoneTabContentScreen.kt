package com.welrerel.feature.zonetabcontent

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

/**
 * The news tab: the user's bookmarked zones as pages. It carries nothing; there is one such tab.
 */
class ZoneTabContentScreen : Screen {

    override fun equals(other: Any?): Boolean = other is ZoneTabContentScreen

    override fun hashCode(): Int = ZoneTabContentScreen::class.java.hashCode()

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = Unit

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ZoneTabContentScreen> {
            override fun createFromParcel(parcel: Parcel) = ZoneTabContentScreen()

            override fun newArray(size: Int): Array<ZoneTabContentScreen?> = arrayOfNulls(size)
        }
    }
}
