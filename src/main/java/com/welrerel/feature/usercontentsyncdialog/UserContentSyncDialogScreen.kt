/*
 * Carries the three strings the sync dialog shows and makes them Parcelable so they can travel as
 * the dialog's screen. Two screens are equal when all three strings match.
 */
package com.welrerel.feature.usercontentsyncdialog

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class UserContentSyncDialogScreen(
        val message: String,
        val positive: String,
        val negative: String
    ) : Screen {


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in the order message, positive, negative, and createFromParcel must read
     * them back in that same order or the texts land in the wrong slots.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(message)
        dest?.writeString(positive)
        dest?.writeString(negative)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserContentSyncDialogScreen>
                = object : Parcelable.Creator<UserContentSyncDialogScreen> {
            override fun createFromParcel(parcel: Parcel): UserContentSyncDialogScreen {
                val message = parcel.readString()
                val positive = parcel.readString()
                val negative = parcel.readString()
                return UserContentSyncDialogScreen(message, positive, negative)
            }

            override fun newArray(size: Int): Array<UserContentSyncDialogScreen?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun hashCode(): Int {
        // Combines the three string hashes with the factor 31, so hashes 1, 2 and 3 give 31 * (31
        // * 1 + 2) + 3 = 1026.
        return 31 * (31 * message.hashCode() + positive.hashCode()) + negative.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // The same instance matches at once. Otherwise all three strings are compared by value,
        // which keeps equals consistent with hashCode.
        return other is UserContentSyncDialogScreen
                && (other === this || other.message == this.message && other.positive == this.positive
                && other.negative == this.negative)
    }


}
