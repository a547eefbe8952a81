/*
 * Holds the title and description for the campaign dialog and parcels both strings. Equality and
 * hashing use only the title.
 */
package com.welrerel.feature.zingcampaigndialog

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class ZingCampaignDialogScreen(val title: String, val description: String) : Screen {

    /**
     * Hashes only the title, to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return title.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // Write order (title, then description) must match the read order in createFromParcel.
        dest?.writeString(title)
        dest?.writeString(description)
    }
    override fun equals(other: Any?): Boolean {
        // Two screens with the same title and different descriptions count as equal.
        return (other is ZingCampaignDialogScreen) && ((other === this) || (other.title == title))
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ZingCampaignDialogScreen> {
            override fun createFromParcel(parcel: Parcel): ZingCampaignDialogScreen {
                val title = parcel.readString()
                val description = parcel.readString()
                return ZingCampaignDialogScreen(title, description)
            }

            override fun newArray(size: Int): Array<ZingCampaignDialogScreen?> {
                return arrayOfNulls(size)
            }
        }
    }
}
