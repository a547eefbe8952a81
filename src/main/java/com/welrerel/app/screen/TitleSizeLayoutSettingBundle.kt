/*
 * Parcels a TitleSizeLayoutSetting by letting the setting write itself, without the flags, then
 * rebuilds it on the read side with TitleSizeLayoutSetting.instance on the same parcel. The bundle
 * adds no data of its own, so the setting's writeToParcel and its instance reader must stay in
 * step.
 */
package com.welrerel.app.screen

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting

class TitleSizeLayoutSettingBundle(val titleSizeLayoutSetting: TitleSizeLayoutSetting) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        titleSizeLayoutSetting.writeToParcel(parcel)
    }

    companion object {
        @Suppress("UNUSED")
        @JvmField val CREATOR: Parcelable.Creator<TitleSizeLayoutSettingBundle> = object : Parcelable.Creator<TitleSizeLayoutSettingBundle> {
            override fun createFromParcel(parcel: Parcel): TitleSizeLayoutSettingBundle = parcel.readTitleSizeLayoutSetting()
            override fun newArray(size: Int): Array<TitleSizeLayoutSettingBundle?> = arrayOfNulls(size)
        }

        private fun Parcel.readTitleSizeLayoutSetting(): TitleSizeLayoutSettingBundle = TitleSizeLayoutSettingBundle(TitleSizeLayoutSetting.instance(this))
    }
}
