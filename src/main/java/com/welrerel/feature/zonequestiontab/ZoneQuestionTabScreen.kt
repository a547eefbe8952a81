/*
 * Describes a zone question tab as a parcelable Screen holding a zone, a title and a selected
 * flag. writeToParcel and CREATOR share a fixed field order: the zone wrapped in a ZoneBundle,
 * then the title, then selected as 1 or 0. equals compares all three fields, while hashCode uses
 * only zone and title.
 */
package com.welrerel.feature.zonequestiontab

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.ZoneBundle
import com.welrerel.repository.model.Zone

class ZoneQuestionTabScreen(
    val zone: Zone,
    val title: String,
    val selected: Boolean
) : Screen {

    companion object {
        /**
         * Reads fields in the same order writeToParcel writes them; an int of 1 means selected,
         * and any other value means not selected.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ZoneQuestionTabScreen> = object : Parcelable.Creator<ZoneQuestionTabScreen> {
            override fun createFromParcel(parcel: Parcel): ZoneQuestionTabScreen = ZoneQuestionTabScreen(
                parcel.readParcelable<ZoneBundle>(ZoneQuestionTabScreen::class.java.classLoader).zone,
                parcel.readString(),
                parcel.readInt() == 1
            )

            // Array slots start as null.
            override fun newArray(size: Int): Array<ZoneQuestionTabScreen?> = arrayOfNulls(size)
        }
    }

    /** A main-screen tab, which pulls to refresh. */
    val isStackRoot: Boolean get() = selected

    /**
     * Returns 0, meaning no special contents are flagged.
     */
    override fun describeContents(): Int = 0

    /**
     * When the parcel is null, nothing is written.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeParcelable(ZoneBundle(zone), 0)
        parcel?.writeString(title)
        parcel?.writeInt(if (selected) 1 else 0)
    }

    /**
     * Leaving selected out is consistent with equals: two screens that differ only in selected are
     * unequal but share a hash.
     */
    override fun hashCode(): Int {
        return 31 * zone.hashCode() + title.hashCode()
    }

    /**
     * Identity is a shortcut; otherwise zone, title and selected must all match.
     */
    override fun equals(other: Any?): Boolean {
        return other is ZoneQuestionTabScreen
                && (other === this || (other.zone == zone && other.title == title && other.selected == selected))
    }

    /**
     * Shows only the zoneId, so screens that differ only by title look the same here.
     */
    override fun toString(): String {
        return "ZoneQuestionTabScreen ${zone.zoneId}"
    }
}
