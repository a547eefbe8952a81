/*
 * Carries the invite-login data across a Parcel as six strings followed by the isShouldLogin flag.
 * writeToParcel and CREATOR must keep the same order, because createFromParcel reads the values by
 * position.
 */
package com.welrerel.feature.logindialog

import android.os.Parcel
import android.os.Parcelable

import com.welrerel.app.screen.Screen

class LoginInviteFriendScreen(
        val title: String,val description:String,
        private val refererID: String,val refererName:String,val refererAvatar:String,val coverImg:String,val isShouldLogin:Boolean
) : Screen {

    companion object CREATOR : Parcelable.Creator<LoginInviteFriendScreen> {
        override fun createFromParcel(parcel: Parcel): LoginInviteFriendScreen {

            return LoginInviteFriendScreen(

                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() == 1
            )
        }

        override fun newArray(size: Int): Array<LoginInviteFriendScreen?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(title)
        parcel?.writeString(description)
        parcel?.writeString(refererID)
        parcel?.writeString(refererName)
        parcel?.writeString(refererAvatar)
        parcel?.writeString(coverImg)
        // The flag is stored as an int, 1 for true and 0 for false; on reading, any value other
        // than 1 yields false.
        parcel?.writeInt(if (isShouldLogin) 1 else 0)
    }

    /**
     * Only the title and refererID count, so description, the image fields and isShouldLogin do
     * not affect equality; a screen that asks for login equals one that does not when those two
     * match.
     */
    override fun hashCode(): Int = 31 * title.hashCode() + refererID.hashCode()

    override fun equals(other: Any?): Boolean = other is LoginInviteFriendScreen && (other === this || (other.title == this.title && other.refererID == this.refererID))
}
