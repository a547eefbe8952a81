/*
 * Parcelable settings screen key that carries no data. Parcelling writes nothing and CREATOR
 * returns a fresh instance. Any two instances compare equal and share a class-based hash.
 */
package com.welrerel.feature.setting

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class SettingScreen : Screen {
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<SettingScreen> {
            override fun createFromParcel(parcel: Parcel) = SettingScreen()

            override fun newArray(size: Int) = arrayOfNulls<SettingScreen>(size)
        }
    }

    /**
     * Every instance hashes alike, which keeps this consistent with equals.
     */
    override fun hashCode(): Int = javaClass.hashCode()

    override fun equals(other: Any?): Boolean = other is SettingScreen

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
    }

    override fun toString(): String = "SettingScreen"
}
