/*
 * SettingDialogScreen is the Parcelable screen key for the settings dialog, carrying a content id
 * and four feature toggles. Equality and hashing use only contentId, so two screens with the same
 * id but different toggles count as equal. writeToParcel and CREATOR must keep the same field
 * order, or the toggles are read back into the wrong flags.
 */
package com.welrerel.feature.settingdialog

import android.os.Parcel
import android.os.Parcelable

import com.welrerel.app.screen.Screen

class SettingDialogScreen(
        val contentId: String,
        val bookmarkEnabled: Boolean,
        val textSizeEnabled: Boolean,
        val themeEnabled: Boolean,
        val reportEnabled: Boolean
) : Screen {
    override fun hashCode() = contentId.hashCode()
    override fun equals(other: Any?) = other is SettingDialogScreen && (other === this || other.contentId == contentId)

    override fun describeContents() = 0
    /**
     * Booleans are written as ints, 1 for true and 0 for false; a null Parcel writes nothing.
     */
    override fun writeToParcel(out: Parcel?, flags: Int) {
        out?.writeString(contentId)
        out?.writeInt(if (bookmarkEnabled) 1 else 0)
        out?.writeInt(if (textSizeEnabled) 1 else 0)
        out?.writeInt(if (themeEnabled) 1 else 0)
        out?.writeInt(if (reportEnabled) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SettingDialogScreen> = object : Parcelable.Creator<SettingDialogScreen> {
            override fun createFromParcel(source: Parcel): SettingDialogScreen {
                // Fields are read in the order writeToParcel wrote them; a null string here throws
                // NullPointerException.
                val contentId : String = source.readString()!!
                // Only 1 reads back as true; any other int, such as 2, gives false.
                val bookmarkEnabled : Boolean = source.readInt() == 1
                val textSizeEnabled : Boolean = source.readInt() == 1
                val themeEnabled : Boolean = source.readInt() == 1
                val reportEnabled : Boolean = source.readInt() == 1
                return SettingDialogScreen(contentId, bookmarkEnabled, textSizeEnabled, themeEnabled, reportEnabled)
            }

            override fun newArray(size: Int): Array<SettingDialogScreen?> {
                return arrayOfNulls(size)
            }
        }
    }
}
