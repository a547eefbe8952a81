/*
 * Parcels a Zone as its id, its name, and the fixed flag stored as 1 or 0. readZone reads them
 * back in that order, treating only 1 as fixed.
 */
package com.welrerel.app.screen

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.repository.model.Zone

class ZoneBundle(val zone: Zone) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(zone.zoneId)
        parcel?.writeString(zone.name)
        parcel?.writeInt(if (zone.fixed) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ZoneBundle> = object : Parcelable.Creator<ZoneBundle> {
            override fun createFromParcel(parcel: Parcel): ZoneBundle = parcel.readZone()
            override fun newArray(size: Int): Array<ZoneBundle?> = arrayOfNulls(size)
        }

        /**
         * The named arguments are still evaluated in the listed order, which must match the write
         * order in writeToParcel.
         */
        private fun Parcel.readZone(): ZoneBundle = ZoneBundle(Zone(
            zoneId = readString(),
            name = readString(),
            fixed = readInt() == 1))
    }
}
