package com.welrerel.feature.web

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

/**
 * A page opened in the in-app browser: its url, whether it may be shared, whether the user's
 * session goes with the request, whether the page needs a logged-in user, whether it reloads after
 * a login (1) or not (0), and whether it was opened from a link outside the app.
 */
class WebScreen(
        val url: String,
        val shareable: Boolean,
        val shareSession: Boolean,
        val requireLogin: Boolean,
        val loginReload: Int,
        val fromDeepLink: Boolean
) : Screen {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(if (shareable) 1 else 0)
        parcel.writeInt(if (shareSession) 1 else 0)
        parcel.writeInt(if (requireLogin) 1 else 0)
        parcel.writeInt(loginReload)
        parcel.writeInt(if (fromDeepLink) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WebScreen> {
            override fun createFromParcel(parcel: Parcel) = WebScreen(
                    parcel.readString()!!,
                    parcel.readInt() == 1,
                    parcel.readInt() == 1,
                    parcel.readInt() == 1,
                    parcel.readInt(),
                    parcel.readInt() == 1)

            override fun newArray(size: Int): Array<WebScreen?> = arrayOfNulls(size)
        }
    }
}
