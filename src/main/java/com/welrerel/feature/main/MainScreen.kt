/*
 * A Parcelable screen key for the main screen that carries no data. Nothing is written to the
 * parcel, the creator returns a fresh instance, and any two MainScreen objects are equal.
 */
package com.welrerel.feature.main

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class MainScreen : Screen {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The class has no fields, so every MainScreen equals every other one.
     */
    override fun equals(other: Any?): Boolean {
        if (other is MainScreen) {
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        // Hashes by class so that all equal instances share one hash code, as equals requires.
        return javaClass.hashCode()
    }

    /**
     * Named CREATOR so that Android's Parcelable mechanism can find it; createFromParcel reads
     * nothing, which matches the empty writeToParcel.
     */
    companion object CREATOR : Parcelable.Creator<MainScreen> {
        override fun createFromParcel(parcel: Parcel): MainScreen {
            return MainScreen()
        }

        override fun newArray(size: Int): Array<MainScreen?> {
            return arrayOfNulls(size)
        }
    }
}
