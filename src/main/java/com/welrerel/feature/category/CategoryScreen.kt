/*
 * Screen key with no fields: every instance equals every other and shares the class hash code, so
 * any two CategoryScreen keys match.
 */
package com.welrerel.feature.category

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class CategoryScreen : Screen {

    constructor()

    override fun equals(other: Any?): Boolean {
        return other is CategoryScreen
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nothing is written, so createFromParcel reads nothing and returns a new empty instance.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryScreen> = object : Parcelable.Creator<CategoryScreen> {
            override fun createFromParcel(source: Parcel): CategoryScreen {
                return CategoryScreen()
            }

            override fun newArray(size: Int): Array<CategoryScreen?> {
                return arrayOfNulls(size)
            }
        }
    }
}
