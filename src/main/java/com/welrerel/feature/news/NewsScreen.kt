package com.welrerel.feature.news

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class NewsScreen(
    val showHome: Boolean,
    val showUserZone: Boolean,
    val showInvite: Boolean
) : Screen {

    /**
     * The news screen that follows a just finished onboarding (showUserZone): the home popup and
     * the spotlight popup wait for a later open.
     */
    fun isFeedScreen(): Boolean = showUserZone

    /**
     * The news screen of the app's first open (MainActivity passes firstOpen as showHome).
     */
    fun isNewsScreen(): Boolean = showHome

    /**
     * Writes three ints in the fixed order home, user zone, invite, and createFromParcel must read
     * them in that order. A null parcel writes nothing.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeInt(if (showHome) 1 else 0)
        parcel?.writeInt(if (showUserZone) 1 else 0)
        parcel?.writeInt(if (showInvite) 1 else 0)
    }

    override fun equals(other: Any?): Boolean {
        if (other is NewsScreen) {
            return if (other !== this) {
                other.showHome == this.showHome && other.showUserZone == this.showUserZone
            } else {
                true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return 31 * showHome.hashCode() + showUserZone.hashCode()
    }


    /**
     * No file descriptors are written, so the flags are zero.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewsScreen> {
        override fun createFromParcel(parcel: Parcel): NewsScreen {
            // Any value other than 1 reads back as false.
            val showHome = parcel.readInt() == 1
            val showUserZone = parcel.readInt() == 1
            val showInvite = parcel.readInt() == 1
            return NewsScreen(showHome, showUserZone, showInvite)
        }

        override fun newArray(size: Int): Array<NewsScreen?> {
            return arrayOfNulls(size)
        }
    }
}
