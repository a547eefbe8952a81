/*
 * A parcelable screen carrying only the dialog's Type. writeToParcel serialises the enum, and
 * CREATOR reads it back, so the type survives the fragment being recreated. Equality and hash use
 * the type alone, so any two screens with the same type are equal.
 */
package com.welrerel.feature.usercontentoptiondialog

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class UserContentOptionDialogScreen(val type: Type): Screen {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserContentOptionDialogScreen> {
            override fun createFromParcel(source: Parcel): UserContentOptionDialogScreen {
                return UserContentOptionDialogScreen(source.readSerializable() as Type)
            }

            override fun newArray(size: Int): Array<UserContentOptionDialogScreen?> {
                return arrayOfNulls(size)
            }
        }
    }

    enum class Type {
        BOOKMARK, READ
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeSerializable(type)
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is UserContentOptionDialogScreen && (other === this || other.type == type)
    }
}
