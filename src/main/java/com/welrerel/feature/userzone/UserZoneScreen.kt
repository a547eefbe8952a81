/*
 * Marks the user zone as a navigation screen with no state of its own. Every instance equals every
 * other and hashes by its class, and parceling writes nothing, so reading one back just creates a
 * new empty instance.
 */
package com.welrerel.feature.userzone

import android.os.Parcel
import android.os.Parcelable

import com.welrerel.app.screen.Screen

class UserZoneScreen : Screen {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserZoneScreen> {
            override fun createFromParcel(parcel: Parcel): UserZoneScreen {
                return UserZoneScreen()
            }

            override fun newArray(size: Int): Array<UserZoneScreen?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is UserZoneScreen
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Empty because the screen carries no fields; createFromParcel reads nothing to match.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {

    }
}
