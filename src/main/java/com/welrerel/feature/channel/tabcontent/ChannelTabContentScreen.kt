/*
 * Identifies a channel tab content screen by its channel-zone and zone ids, with value equality
 * and a Parcelable form.
 */
package com.welrerel.feature.channel.tabcontent

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class ChannelTabContentScreen(val channelZoneId: String,
                              val zoneId: String) : Screen {

    override fun hashCode(): Int {
        // Mixes both ids as 31 * a + b, so screens that are equal always hash alike.
        return 31 * channelZoneId.hashCode() + zoneId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is ChannelTabContentScreen
                && (other === this || other.channelZoneId == this.channelZoneId && other.zoneId == this.zoneId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The ids are written in this order, and createFromParcel reads them in the same order;
     * changing one order means changing the other. A null destination writes nothing.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(channelZoneId)
        dest?.writeString(zoneId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelTabContentScreen> = object : Parcelable.Creator<ChannelTabContentScreen> {
            override fun createFromParcel(source: Parcel): ChannelTabContentScreen {
                val channelZoneId = source.readString()
                val zoneId = source.readString()
                return ChannelTabContentScreen(channelZoneId, zoneId)
            }

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<ChannelTabContentScreen?> {
                return arrayOfNulls(size)
            }
        }
    }
}
