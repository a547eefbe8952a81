/*
 * A Parcelable screen descriptor for a zone video tab, holding the zone, title, optional subtitle
 * and autostart flag. writeToParcel and CREATOR must keep the same field order: the zone wrapped
 * in a ZoneBundle, then title, subtitle, and autoStart as an int.
 */
package com.welrerel.feature.zonevideotab

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.ZoneBundle
import com.welrerel.repository.model.Zone

class ZoneVideoTabScreen(
        val zone: Zone,
        val title: String,
        val subtitle: String?,
        val autoStart: Boolean
): Screen {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // The zone is written inside a ZoneBundle, and CREATOR unwraps it with .zone.
        dest?.writeParcelable(ZoneBundle(zone), 0)
        dest?.writeString(title)
        dest?.writeString(subtitle)
        // The flag is stored as 1 or 0, and readInt() == 1 turns it back into a Boolean.
        dest?.writeInt(if (autoStart) 1 else 0)
    }

    override fun equals(other: Any?): Boolean {
        return other is ZoneVideoTabScreen && (other === this || (other.zone == zone && other.title == title && other.subtitle == subtitle && other.autoStart == autoStart))
    }

    override fun hashCode(): Int {
        // Only zone and title are hashed, a subset of the fields equals compares, so equal screens
        // still get equal hashes.
        return 31 * zone.hashCode() + title.hashCode()
    }

    override fun toString(): String {
        return "ZoneVideoTabScreen ${zone.zoneId}"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ZoneVideoTabScreen> {
            override fun createFromParcel(parcel: Parcel): ZoneVideoTabScreen {
                // This class's loader is passed so that the ZoneBundle class can be resolved while
                // reading.
                val zone = parcel.readParcelable<ZoneBundle>(ZoneVideoTabScreen::class.java.classLoader).zone
                val title = parcel.readString()
                val subtitle = parcel.readString()
                val autoStart = parcel.readInt() == 1
                return ZoneVideoTabScreen(zone, title, subtitle, autoStart)
            }

            override fun newArray(size: Int): Array<ZoneVideoTabScreen?> {
                return arrayOfNulls(size)
            }
        }
    }
}
