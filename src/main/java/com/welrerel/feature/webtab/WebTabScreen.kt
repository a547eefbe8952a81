/*
 * Describes a web tab to open, with its url, JavaScript and cache switches and tab index, and can
 * be written to and rebuilt from a Parcel. writeToParcel and CREATOR must keep the same field
 * order, with booleans written as 1 or 0. Screens are equal when all four fields match.
 */
package com.welrerel.feature.webtab

import android.os.Parcel
import android.os.Parcelable

import com.welrerel.app.screen.Screen

class WebTabScreen(
    val url: String,
    val javaScriptEnabled: Boolean,
    val cacheEnabled: Boolean,
    val tabIndex: Int
) : Screen {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(url)
        // Booleans go in as ints because createFromParcel reads them back with readInt() == 1;
        // changing this order or encoding breaks restoring.
        parcel?.writeInt(if (javaScriptEnabled) 1 else 0)
        parcel?.writeInt(if (cacheEnabled) 1 else 0)
        parcel?.writeInt(tabIndex)
    }

    override fun hashCode(): Int {
        // Leaves out the two switches and stays consistent with equals: screens at the same url
        // and tab 2 that differ only in cacheEnabled share a hash but are not equal.
        return 31 * url.hashCode() + tabIndex
    }

    override fun equals(other: Any?): Boolean {
        if (other is WebTabScreen) {
            val objCast = other
            return objCast === this || (objCast.url == url &&
                    objCast.javaScriptEnabled == javaScriptEnabled &&
                    objCast.cacheEnabled == cacheEnabled &&
                    objCast.tabIndex == tabIndex)
        }
        return false
    }

    override fun toString(): String {
        return "WebTabScreen $url"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WebTabScreen> = object : Parcelable.Creator<WebTabScreen> {
            override fun createFromParcel(parcel: Parcel): WebTabScreen {
                return WebTabScreen(
                    parcel.readString(),
                    parcel.readInt() == 1,
                    parcel.readInt() == 1,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<WebTabScreen?> {
                return arrayOfNulls(size)
            }
        }
    }
}
