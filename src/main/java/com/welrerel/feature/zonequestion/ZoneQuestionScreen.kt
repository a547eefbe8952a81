/*
 * Carries a zone and a top-bar flag into ZoneQuestionActivity through a Parcel.
 */
package com.welrerel.feature.zonequestion

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.ZoneBundle
import com.welrerel.repository.model.Zone

class ZoneQuestionScreen(val zone: Zone,
                         val topBarVisible: Boolean) : Screen {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZoneQuestionScreen> = object : Parcelable.Creator<ZoneQuestionScreen> {
            override fun createFromParcel(parcel: Parcel): ZoneQuestionScreen {
                // Reads in the same order that writeToParcel writes: first the zone wrapped in a
                // ZoneBundle, then the flag as 1 or 0.
                val zone = parcel.readParcelable<ZoneBundle>(ZoneQuestionScreen::class.java.classLoader).zone
                val topBarVisible = parcel.readInt() == 1
                return ZoneQuestionScreen(zone, topBarVisible)
            }

            override fun newArray(size: Int): Array<ZoneQuestionScreen?> = arrayOfNulls(size)
        }
    }

    /**
     * A null parcel writes nothing.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeParcelable(ZoneBundle(zone), 0)
        parcel?.writeInt(if (topBarVisible) 1 else 0)
    }

    /**
     * Equality and hash use only the zone, so two screens that differ only in topBarVisible
     * compare equal.
     */
    override fun hashCode(): Int = zone.hashCode()

    override fun equals(other: Any?): Boolean =
        other is ZoneQuestionScreen && (other === this || other.zone == zone)

    override fun describeContents(): Int = 0
}
