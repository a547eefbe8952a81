/*
 * Describes one zone content screen as a zone plus six display flags, and is parcelable so it can
 * be passed along with its state. writeToParcel and CREATOR must stay in step: the zone goes first
 * inside a ZoneBundle, then the six flags as ints in constructor order. equals compares every
 * field while hashCode uses only the zone.
 */
package com.welrerel.feature.zonecontent

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.ZoneBundle
import com.welrerel.feature.zonecontenttab.ZoneContentTabScreen
import com.welrerel.repository.model.Zone

class ZoneContentScreen(val zone: Zone,
                        val bookmarkable: Boolean,
                        val showTitle: Boolean,
                        val showSearch: Boolean,
                        val showHeader: Boolean,
                        val showSettings: Boolean,
                        val showAds: Boolean) : Screen {

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        // With a null parcel every write is skipped.
        parcel?.writeParcelable(ZoneBundle(zone), 0)
        // Flags are written as 1 or 0; e.g. bookmarkable true and showTitle false write 1 then 0.
        parcel?.writeInt(if (bookmarkable) 1 else 0)
        parcel?.writeInt(if (showTitle) 1 else 0)
        parcel?.writeInt(if (showSearch) 1 else 0)
        parcel?.writeInt(if (showHeader) 1 else 0)
        parcel?.writeInt(if (showSettings) 1 else 0)
        parcel?.writeInt(if (showAds) 1 else 0)
    }

    val isBookmarkable: Boolean get() = bookmarkable
    val isShowTitle: Boolean get() = showTitle
    val isShowSearch: Boolean get() = showSearch
    val isShowSettings: Boolean get() = showSettings
    val isShowAds: Boolean get() = showAds

    /** Whether the zone's list shows its header row. */
    val tabOption: Boolean get() = showHeader

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        // The type check comes before the identity shortcut; anything that is not a screen returns
        // false either way.
        if (other !is ZoneContentScreen) return false
        if (other === this) return true
        return other.zone == zone
            && other.bookmarkable == bookmarkable
            && other.showTitle == showTitle
            && other.showSearch == showSearch
            && other.showHeader == showHeader
            && other.showSettings == showSettings
            && other.showAds == showAds
    }

    override fun hashCode(): Int {
        // Equal screens always share a zone, so hashing only the zone stays consistent with
        // equals.
        return zone.hashCode()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ZoneContentScreen> = object: Parcelable.Creator<ZoneContentScreen> {
            override fun createFromParcel(parcel: Parcel): ZoneContentScreen {
                // Reads fields back in write order; the ZoneBundle is unparceled with the
                // ZoneContentTabScreen class loader.
                val bundle = parcel.readParcelable<ZoneBundle>(ZoneContentTabScreen::class.java.classLoader)
                val zone = bundle.zone
                // Only the value 1 reads as true; any other int becomes false.
                val bookmarkable = parcel.readInt() == 1
                val showTitle = parcel.readInt() == 1
                val showSearch = parcel.readInt() == 1
                val showHeader = parcel.readInt() == 1
                val showSettings = parcel.readInt() == 1
                val showAds = parcel.readInt() == 1
                return ZoneContentScreen(zone, bookmarkable, showTitle, showSearch, showHeader, showSettings, showAds)
            }

            override fun newArray(size: Int): Array<ZoneContentScreen?> {
                return arrayOfNulls(size)
            }
        }
    }
}
