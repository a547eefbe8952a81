/*
 * Carries the invite dialog's data across a Parcel: writeToParcel writes the six strings in
 * declaration order, and CREATOR reads them back by position in that same order into the
 * constructor. Adding or moving a field therefore means changing both sides together. Equality and
 * hash use only the title and refererID.
 */
package com.welrerel.feature.invitefrienddialog

import android.os.Parcel
import android.os.Parcelable

import com.welrerel.app.screen.Screen

class InviteFriendDialogScreen(
        val title: String,val description: String,
        private val refererID: String,val refererName:String,val refererAvatar:String,val coverImg:String
) : Screen {

    companion object CREATOR : Parcelable.Creator<InviteFriendDialogScreen> {
        override fun createFromParcel(parcel: Parcel): InviteFriendDialogScreen {

            return InviteFriendDialogScreen(

                    parcel.readString(),parcel.readString(),
                     parcel.readString(),parcel.readString(),parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<InviteFriendDialogScreen?> {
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

    }

    /**
     * Two screens with the same title and referrer but a different name, avatar or cover are equal
     * and hash alike.
     */
    override fun hashCode(): Int = 31 * title.hashCode() + refererID.hashCode()

    override fun equals(other: Any?): Boolean = other is InviteFriendDialogScreen && (other === this || (other.title == this.title && other.refererID == this.refererID))
}
