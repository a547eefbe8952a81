/*
 * Parcelable screen key for search that holds no state. Every instance equals every other and
 * hashes to the class hash, nothing is written to the parcel, and CREATOR just returns a new
 * instance.
 */
package com.welrerel.feature.search

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class SearchScreen() : Screen {

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is SearchScreen
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchScreen> {
            override fun createFromParcel(parcel: Parcel) = SearchScreen()

            override fun newArray(size: Int): Array<SearchScreen?> = arrayOfNulls(size)
        }
    }
}
