/*
 * Describes a no-connect dialog by its title and message so it can travel in a Parcel.
 * writeToParcel writes title then message, and CREATOR reads them back in that same order, so both
 * sides must change together. A null dest writes nothing. hashCode uses only the class, which
 * keeps it consistent with equals ignoring both texts.
 */
package com.welrerel.feature.noconnectdialog

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class NoConnectDialogScreen(
        val title :String,
        val message : String) : Screen, Parcelable {
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(title)
        dest?.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Any two no-connect screens are treated as the same screen.
    override fun equals(other: Any?): Boolean {
        if (other is NoConnectDialogScreen) {
            return true
        } else {
            return false
        }
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<NoConnectDialogScreen> {
        override fun createFromParcel(parcel: Parcel): NoConnectDialogScreen {
            val title = parcel.readString()
            val message = parcel.readString()
            return NoConnectDialogScreen(title, message)
        }

        override fun newArray(size: Int): Array<NoConnectDialogScreen?> {
            return arrayOfNulls(size)
        }
    }

}
