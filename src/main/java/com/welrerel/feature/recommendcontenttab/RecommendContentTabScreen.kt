/*
 * Parcelable screen key for the recommended-content tab, identified only by its title. Only title
 * is written to and read from the Parcel, and equals and hashCode use title alone, so two
 * instances with the same title are equal. category is always "feed" and is not parceled.
 */
package com.welrerel.feature.recommendcontenttab

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class RecommendContentTabScreen(val title: String) : Screen{
    val category: String = "feed"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecommendContentTabScreen> {
            override fun createFromParcel(parcel: Parcel): RecommendContentTabScreen {
                // The !! makes unparceling throw if the parcel yields a null string here.
                return RecommendContentTabScreen(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<RecommendContentTabScreen?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(title)
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is RecommendContentTabScreen) return false
        if (other === this) return true
        return other.title == this.title
    }


}
