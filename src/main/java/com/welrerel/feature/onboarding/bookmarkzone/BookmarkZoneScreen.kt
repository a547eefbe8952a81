/*
 * Identifies the bookmark-zone screen as a Parcelable with no state: nothing is written to the
 * parcel, and CREATOR returns a fresh instance. Every instance equals every other, with a
 * class-based hash to match.
 */
package com.welrerel.feature.onboarding.bookmarkzone

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class BookmarkZoneScreen() : Screen {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
    }

    override fun hashCode(): Int = javaClass.hashCode()

    override fun equals(other: Any?): Boolean = (other is BookmarkZoneScreen)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BookmarkZoneScreen> = object : Parcelable.Creator<BookmarkZoneScreen> {
            override fun createFromParcel(source: Parcel): BookmarkZoneScreen = BookmarkZoneScreen()
            override fun newArray(size: Int): Array<BookmarkZoneScreen?> = arrayOfNulls(size)
        }
    }
}
