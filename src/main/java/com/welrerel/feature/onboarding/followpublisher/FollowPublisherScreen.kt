/*
 * Parcelable screen key with no fields. Every instance equals every other, and hashCode comes from
 * the class so that it agrees with equals.
 */
package com.welrerel.feature.onboarding.followpublisher

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class FollowPublisherScreen : Screen {

    override fun equals(other: Any?): Boolean {
        return other is FollowPublisherScreen
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nothing is written, so createFromParcel just builds a fresh instance.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {}

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<FollowPublisherScreen> {
            override fun createFromParcel(parcel: Parcel): FollowPublisherScreen {
                return FollowPublisherScreen()
            }

            override fun newArray(size: Int): Array<FollowPublisherScreen?> {
                return arrayOfNulls(size)
            }
        }
    }
}
