/*
 * Parcelable screen argument that holds only the dialog title; both equality and hash depend on
 * that title alone.
 */
package com.welrerel.feature.offline.downloaddialog

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class DownloadDialogScreen(val title: String) : Screen {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the title is written, and createFromParcel reads it back, so the two must stay in step.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(title)
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // Consistent with hashCode, so two screens with the same title are equal.
        return other is DownloadDialogScreen && (other === this || other.title == title)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DownloadDialogScreen> {
            override fun createFromParcel(parcel: Parcel): DownloadDialogScreen {
                return with(DownloadDialogScreen) { DownloadDialogScreen(parcel.readString()) }
            }

            override fun newArray(size: Int): Array<DownloadDialogScreen?> {
                return arrayOfNulls(size)
            }
        }
    }
}
