/*
 * Defines a screen with no fields. Every instance equals every other and hashes by its class. It
 * writes nothing to a parcel, so CREATOR builds a new instance without reading anything.
 */
package com.welrerel.feature.zonetabvideo

import android.os.Parcel
import android.os.Parcelable

import com.welrerel.app.screen.Screen

class ZoneTabVideoScreen() : Screen {

    /**
     * Any two instances are equal, which matches the class-based hash code.
     */
    override fun equals(other: Any?): Boolean {
        return other is ZoneTabVideoScreen
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun toString(): String {
        return "ZoneTabVideoScreen"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes nothing because the screen holds no data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZoneTabVideoScreen> = object : Parcelable.Creator<ZoneTabVideoScreen> {
            // Reads nothing from the parcel, to match the empty writeToParcel.
            private fun parseParcel(parcel: Parcel): ZoneTabVideoScreen = ZoneTabVideoScreen()

            private fun createArray(size: Int): Array<ZoneTabVideoScreen?> = arrayOfNulls<ZoneTabVideoScreen>(size)

            override fun createFromParcel(parcel: Parcel): ZoneTabVideoScreen {
                return parseParcel(parcel)
            }

            override fun newArray(size: Int): Array<ZoneTabVideoScreen?> {
                return createArray(size)
            }
        }
    }
}
