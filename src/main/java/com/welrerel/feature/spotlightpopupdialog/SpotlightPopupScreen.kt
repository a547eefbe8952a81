/*
 * Parcelable screen descriptor for the spotlight popup, holding a screen id and a title.
 */
package com.welrerel.feature.spotlightpopupdialog

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class SpotlightPopupScreen(val screenId: Long,
                           val title: String) : Screen {

    /**
     * Writes screenId, then title, and createFromParcel reads them in that same order, so the two
     * must change together. A null parcel writes nothing.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeLong(screenId)
        parcel?.writeString(title)
    }


    /**
     * Every SpotlightPopupScreen equals every other, whatever its id or title. hashCode uses the
     * class, so it stays consistent with equals.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is SpotlightPopupScreen
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<SpotlightPopupScreen> {
            override fun createFromParcel(parcel: Parcel): SpotlightPopupScreen {
                val screenId = parcel.readLong()
                val title = parcel.readString()
                return SpotlightPopupScreen(screenId, title)
            }

            override fun newArray(size: Int): Array<SpotlightPopupScreen?> {
                return arrayOfNulls(size)
            }
        }
    }

}
