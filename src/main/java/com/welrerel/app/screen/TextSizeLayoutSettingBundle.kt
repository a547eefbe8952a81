/*
 * Parcels a TextSizeLayoutSetting by letting the setting write itself with the given flags, then
 * rebuilds it on the read side with TextSizeLayoutSetting.instance on the same parcel. The bundle
 * adds no data of its own, so the setting's writeToParcel and its instance reader must stay in
 * step.
 */
package com.welrerel.app.screen

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

class TextSizeLayoutSettingBundle(val textSizeLayoutSetting: TextSizeLayoutSetting) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        textSizeLayoutSetting.writeToParcel(parcel, flags)
    }

    companion object {
        @Suppress("UNUSED")
        @JvmField val CREATOR: Parcelable.Creator<TextSizeLayoutSettingBundle> = object : Parcelable.Creator<TextSizeLayoutSettingBundle> {
            override fun createFromParcel(parcel: Parcel): TextSizeLayoutSettingBundle = parcel.readTextSizeLayoutSetting()
            override fun newArray(size: Int): Array<TextSizeLayoutSettingBundle?> = arrayOfNulls(size)
        }

        private fun Parcel.readTextSizeLayoutSetting(): TextSizeLayoutSettingBundle = TextSizeLayoutSettingBundle(TextSizeLayoutSetting.instance(this))
    }
}
