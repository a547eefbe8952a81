/*
 * A Parcelable screen that carries a zone, a title and ten boolean flags. writeToParcel writes the
 * zone wrapped in ZoneBundle, then the title, then each flag as 1 or 0 in order. CREATOR reads
 * them back in exactly that order, so adding, removing or reordering a field means changing both
 * together. equals compares all twelve fields, while hashCode uses only the zone and title; that
 * stays consistent because equal screens share those two.
 */
package com.welrerel.feature.zonecontenttab

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.ZoneBundle
import com.welrerel.repository.model.Zone

class ZoneContentTabScreen(
        val zone: Zone,
        val title: String,
        val isFlag1: Boolean,
        val isFlag2: Boolean,
        val isFlag3: Boolean,
        val isFlag4: Boolean,
        val isFlag5: Boolean,
        val isFlag6: Boolean,
        val isFlag7: Boolean,
        val isFlag8: Boolean,
        val isFlag9: Boolean,
        val isFlag10: Boolean
) : Screen {
    /**
     * When dest is null, nothing is written.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // The Zone is parceled through a ZoneBundle wrapper, and createFromParcel unwraps it with
        // .zone.
        dest?.writeParcelable(ZoneBundle(zone), 0)
        dest?.writeString(title)
        dest?.writeInt(if (isFlag1) 1 else 0)
        dest?.writeInt(if (isFlag2) 1 else 0)
        dest?.writeInt(if (isFlag3) 1 else 0)
        dest?.writeInt(if (isFlag4) 1 else 0)
        dest?.writeInt(if (isFlag5) 1 else 0)
        dest?.writeInt(if (isFlag6) 1 else 0)
        dest?.writeInt(if (isFlag7) 1 else 0)
        dest?.writeInt(if (isFlag8) 1 else 0)
        dest?.writeInt(if (isFlag9) 1 else 0)
        dest?.writeInt(if (isFlag10) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Screens that differ only in a flag, such as isFlag3, get the same hash but are not equal.
     */
    override fun hashCode(): Int = 31 * zone.hashCode() + title.hashCode()

    override fun equals(other: Any?): Boolean {
        if (other !is ZoneContentTabScreen) return false
        if (other === this) return true
        return (other.zone == zone && other.title == title &&
                other.isFlag1 == isFlag1 &&
                other.isFlag2 == isFlag2 &&
                other.isFlag3 == isFlag3 &&
                other.isFlag4 == isFlag4 &&
                other.isFlag5 == isFlag5 &&
                other.isFlag6 == isFlag6 &&
                other.isFlag7 == isFlag7 &&
                other.isFlag8 == isFlag8 &&
                other.isFlag9 == isFlag9 &&
                other.isFlag10 == isFlag10)
    }

    override fun toString(): String {
        // Only the zone id is shown; the title and flags are left out.
        return "ZoneContentTabScreen ${zone.zoneId}"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZoneContentTabScreen> = object : Parcelable.Creator<ZoneContentTabScreen> {
            override fun newArray(size: Int): Array<ZoneContentTabScreen?> = arrayOfNulls(size)
            // The !! operators throw if the bundle or the title reads back as null.
            override fun createFromParcel(parcel: Parcel): ZoneContentTabScreen = ZoneContentTabScreen(
                    (parcel.readParcelable<ZoneBundle>(ZoneContentTabScreen::class.java.classLoader)!!).zone,
                    parcel.readString()!!,
                    parcel.readInt() == 1,
                    parcel.readInt() == 1,
                    parcel.readInt() == 1,
                    parcel.readInt() == 1,
                    parcel.readInt() == 1,
                    parcel.readInt() == 1,
                    parcel.readInt() == 1,
                    parcel.readInt() == 1,
                    parcel.readInt() == 1,
                    parcel.readInt() == 1
            )
        }
    }
}
