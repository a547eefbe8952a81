/*
 * Carries a campaign login screen's title and description across a Parcel in that order, and
 * CREATOR reads them back by position.
 */
package com.welrerel.feature.logindialog

import android.os.Parcel
import android.os.Parcelable

import com.welrerel.app.screen.Screen

class LoginZingCampaignScreen(
        val title: String,val description:String
) : Screen {
    companion object CREATOR : Parcelable.Creator<LoginZingCampaignScreen> {
        override fun createFromParcel(parcel: Parcel): LoginZingCampaignScreen {
            return LoginZingCampaignScreen(
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LoginZingCampaignScreen?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(title)
        parcel?.writeString(description)

    }

    /**
     * Identity rests on the title alone: two screens with the same title and different
     * descriptions are equal and share a hash, which keeps this consistent with equals below.
     */
    override fun hashCode(): Int = title.hashCode()

    override fun equals(other: Any?): Boolean = other is LoginZingCampaignScreen && (other === this || (other.title == this.title ))
}
