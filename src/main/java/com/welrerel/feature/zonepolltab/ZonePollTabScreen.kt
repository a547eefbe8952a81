/*
 * Parcelable screen key for a zone's poll tab, carrying the zone, a title and a highlighted flag.
 * writeToParcel and CREATOR must use the same field order: the zone wrapped in ZoneBundle, then
 * the title, then highlighted as 1 or 0. Equality compares all three fields.
 */
package com.welrerel.feature.zonepolltab

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.ZoneBundle
import com.welrerel.repository.model.Zone

class ZonePollTabScreen(
        val zone: Zone,
        val title: String,
        val highlighted: Boolean
) : Screen {

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeParcelable(ZoneBundle(zone), 0)
        dest?.writeString(title)
        dest?.writeInt(if (highlighted) 1 else 0)
    }

    /** A main-screen tab, which pulls to refresh. */
    val isHighlighted: Boolean get() = highlighted

    override fun describeContents(): Int {
        return 0
    }

    /**
     * highlighted is left out of the hash, so two screens that differ only in that flag share a
     * hash but are not equal.
     */
    override fun hashCode(): Int {
        return 31 * zone.hashCode() + title.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // The type check comes first, so null always returns false.
        if (other !is ZonePollTabScreen) return false
        if (other === this) return true
        return (other.zone == zone
                && other.title == title
                && other.highlighted == highlighted)
    }

    override fun toString(): String {
        // Shows only the zone id, so screens with different titles print the same.
        return "ZonePollTabScreen ${zone.zoneId}"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZonePollTabScreen> = object : Parcelable.Creator<ZonePollTabScreen> {
            override fun createFromParcel(parcel: Parcel): ZonePollTabScreen {
                // Reads in the same order writeToParcel wrote, using this class's loader to
                // rebuild the ZoneBundle.
                val zone = parcel.readParcelable<ZoneBundle>(ZonePollTabScreen::class.java.classLoader).zone
                val title = parcel.readString()
                // Any stored value other than 1 reads back as false.
                val highlighted = parcel.readInt() == 1
                return ZonePollTabScreen(zone, title, highlighted)
            }

            override fun newArray(size: Int): Array<ZonePollTabScreen?> {
                return arrayOfNulls(size)
            }
        }
    }
}
