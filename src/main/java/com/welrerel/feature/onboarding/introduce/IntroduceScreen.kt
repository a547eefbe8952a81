/*
 * Parcelable screen key with no data: writeToParcel writes nothing and CREATOR returns a fresh
 * instance. equals treats every IntroduceScreen as equal, and hashCode uses the class, so all
 * instances hash the same.
 */
package com.welrerel.feature.onboarding.introduce

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class IntroduceScreen() : Screen {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IntroduceScreen> = object : Parcelable.Creator<IntroduceScreen> {
            override fun createFromParcel(source: Parcel): IntroduceScreen = IntroduceScreen()
            override fun newArray(size: Int): Array<IntroduceScreen?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {

    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is IntroduceScreen
    }

}
