/*
 * Describes a zone video launch as a parcelable: the zone and whether the top bar is shown. The
 * zone is written wrapped in a ZoneBundle, followed by the flag as an int, and CREATOR reads them
 * back in that order.
 */
package com.welrerel.feature.zonevideo

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.ZoneBundle
import com.welrerel.repository.model.Zone

class ZoneVideoScreen(
        val zone: Zone,
        val showTopBar: Boolean
) : Screen {

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // Write order must match createFromParcel: the bundle first, then the flag.
        dest?.writeParcelable(ZoneBundle(zone), 0)
        dest?.writeInt(if (showTopBar) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Equality uses only the zone, so screens differing only in showTopBar are equal; hashCode
     * matches this.
     */
    override fun equals(other: Any?): Boolean = other is ZoneVideoScreen && (other === this || other.zone == zone)

    override fun hashCode(): Int {
        return zone.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZoneVideoScreen> = object : Parcelable.Creator<ZoneVideoScreen> {
            override fun createFromParcel(parcel: Parcel): ZoneVideoScreen {
                // Expects the first value to be the ZoneBundle written by writeToParcel.
                val zone = (parcel.readParcelable<Parcelable>(ZoneVideoScreen::class.java.classLoader) as ZoneBundle).zone
                // Only 1 reads as true; any other int gives false.
                val showTopBar = parcel.readInt() == 1
                return ZoneVideoScreen(zone, showTopBar)
            }

            override fun newArray(size: Int): Array<ZoneVideoScreen?> = arrayOfNulls(size)
        }
    }
}
