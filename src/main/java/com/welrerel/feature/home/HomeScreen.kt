/*
 * Parcelable screen marker for the home tab with no fields. Every instance is interchangeable.
 */
package com.welrerel.feature.home

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.welrerel.app.screen.Screen

@SuppressLint("ParcelCreator")
class HomeScreen : Screen {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes nothing, so CREATOR rebuilds a fresh HomeScreen without reading the parcel.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeScreen> = object : Parcelable.Creator<HomeScreen> {
            override fun createFromParcel(parcel: Parcel): HomeScreen {
                return HomeScreen()
            }

            override fun newArray(size: Int): Array<out HomeScreen?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * All instances compare equal, and the class-based hash keeps this consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is HomeScreen
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun toString(): String = "HomeScreen"
}
