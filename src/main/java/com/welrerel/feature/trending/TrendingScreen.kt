/*
 * A stateless Parcelable screen key: nothing is written to the parcel and any two instances are
 * equal, so unparcelling just builds a fresh one.
 */
package com.welrerel.feature.trending

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class TrendingScreen() : Screen {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "TrendingScreen"
    }

    override fun hashCode(): Int {
        // Hashing by class gives every instance the same hash, which is consistent with equals
        // accepting any TrendingScreen.
        return javaClass.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<TrendingScreen> {
        override fun createFromParcel(parcel: Parcel): TrendingScreen {
            return TrendingScreen()
        }

        override fun newArray(size: Int): Array<TrendingScreen?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean = other is TrendingScreen
}
