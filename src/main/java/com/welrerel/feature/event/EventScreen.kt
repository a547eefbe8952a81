/*
 * Screen for the event feature that carries no data, so every instance counts as equal and is
 * written to a parcel as nothing.
 */
package com.welrerel.feature.event

import android.os.Parcel
import android.os.Parcelable

import com.welrerel.app.screen.Screen

class EventScreen() : Screen {
    /**
     * Hashing the class gives every EventScreen the same code, which matches equals treating them
     * all alike.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is EventScreen
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nothing is written, and createFromParcel reads nothing back before returning a fresh
     * instance.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) = Unit

    override fun toString(): String {
        return "EventScreen"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EventScreen> = object : Parcelable.Creator<EventScreen> {
            override fun createFromParcel(parcel: Parcel): EventScreen = EventScreen()
            override fun newArray(size: Int): Array<EventScreen?> = arrayOfNulls(size)
        }
    }
}
