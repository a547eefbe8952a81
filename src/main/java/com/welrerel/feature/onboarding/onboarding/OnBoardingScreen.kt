/*
 * Parameterless Parcelable screen. Every instance equals every other and shares one class-based
 * hash code, so writing stores nothing and reading recreates a fresh instance.
 */
package com.welrerel.feature.onboarding.onboarding

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class OnBoardingScreen : Screen {

    override fun equals(other: Any?): Boolean =
            other is OnBoardingScreen

    override fun hashCode(): Int = javaClass.hashCode()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<OnBoardingScreen> {

            override fun createFromParcel(parcel: Parcel): OnBoardingScreen =
                    OnBoardingScreen()

            override fun newArray(size: Int): Array<OnBoardingScreen?> =
                    arrayOfNulls(size)
        }
    }
}
