/*
 * Carries a login dialog's title and cancel flag across a Parcel, writing the flag as 1 or 0 after
 * the title and reading it back as true only when it equals 1. isCancelable defaults to true when
 * it is not given.
 */
package com.welrerel.feature.logindialog

import android.os.Parcel
import android.os.Parcelable

import com.welrerel.app.screen.Screen

class LoginDialogScreen(
        val title: String, val isCancelable: Boolean = true
) : Screen {

    companion object CREATOR : Parcelable.Creator<LoginDialogScreen> {
        override fun createFromParcel(parcel: Parcel): LoginDialogScreen {
            return LoginDialogScreen(
                    parcel.readString(),
                    parcel.readInt() == 1
            )
        }

        override fun newArray(size: Int): Array<LoginDialogScreen?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(title)
        parcel?.writeInt(if (isCancelable) 1 else 0)
    }

    /**
     * Equality and hash both use the title and the flag, so the same title with different flags
     * counts as two distinct screens.
     */
    override fun hashCode(): Int = 31 * title.hashCode() + isCancelable.hashCode()

    override fun equals(other: Any?): Boolean = other is LoginDialogScreen && (other === this || (other.title == title && other.isCancelable == isCancelable) )



}
