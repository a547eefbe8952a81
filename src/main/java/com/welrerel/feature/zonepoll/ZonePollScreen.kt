/*
 * Parcelable description of a zone poll screen: a zone and whether to show its title. The zone is
 * written wrapped in a ZoneBundle, followed by an int flag, and CREATOR reads them back in that
 * same order.
 */
package com.welrerel.feature.zonepoll

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.ZoneBundle
import com.welrerel.repository.model.Zone

class ZonePollScreen(val zone: Zone, val showTitle: Boolean) : Screen {

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeParcelable(ZoneBundle(zone), 0)
        // Stored as 1 or 0; createFromParcel treats only 1 as true.
        dest?.writeInt(if (showTitle) 1 else 0)
    }

    override fun hashCode(): Int {
        // Hash and equality use only the zone, so two screens that differ only in showTitle
        // compare equal.
        return zone.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is ZonePollScreen && (other === this || other.zone == zone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZonePollScreen> = object : Parcelable.Creator<ZonePollScreen> {
            override fun newArray(size: Int): Array<ZonePollScreen?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(source: Parcel): ZonePollScreen? {
                val zoneBundle = source.readParcelable<ZoneBundle>(ZonePollScreen::class.java.classLoader)
                val zone = zoneBundle.zone
                val showTitle = source.readInt() == 1
                return ZonePollScreen(zone, showTitle)
            }
        }
    }
}
