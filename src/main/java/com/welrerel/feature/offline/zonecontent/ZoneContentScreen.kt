/*
 * Carries a zone between activities as a Parcelable wrapped in a ZoneBundle, and compares screens
 * by their zone.
 */
package com.welrerel.feature.offline.zonecontent

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.ZoneBundle
import com.welrerel.repository.model.Zone

class ZoneContentScreen(val zone: Zone) : Screen {
    /**
     * A null destination writes nothing.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeParcelable(ZoneBundle(zone), 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Hashes only the zone, matching equals, so two screens for equal zones act as the same key.
     */
    override fun hashCode(): Int {
        return zone.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return (other is ZoneContentScreen && (other === this || other.zone == this.zone))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZoneContentScreen> = object : Parcelable.Creator<ZoneContentScreen> {
            override fun createFromParcel(source: Parcel): ZoneContentScreen {
                // Reading expects the ZoneBundle with a zone that writeToParcel stores; a missing
                // bundle or a null zone throws here.
                val zone = (source.readParcelable<ZoneBundle>(ZoneContentScreen::class.java.classLoader) as ZoneBundle).zone!!
                return ZoneContentScreen(zone)
            }

            override fun newArray(size: Int): Array<ZoneContentScreen?> {
                return arrayOfNulls(size)
            }
        }
    }

}
