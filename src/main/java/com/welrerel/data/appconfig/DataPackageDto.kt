/*
 * Gson mapping of the data package config: a list of carriers, a default carrier and an icon URL.
 * Each CarrierDto converts itself to a DataPackage through toDataPackage. toDataPackageSetting
 * calls that for the whole list and for the default.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.DataPackage
import com.google.gson.annotations.SerializedName

class DataPackageDto {
    class CarrierDto {
        @SerializedName("code")
        var code: String? = null

        @SerializedName("menuWording")
        var menuWording: String? = null

        @SerializedName("targetScheme")
        var targetScheme: String? = null

        internal fun toDataPackage(): DataPackage {
            return DataPackage(
                code = code, menuWording = menuWording, targetScheme = targetScheme
            )
        }
    }

    @SerializedName("carriers")
    var carriers: Array<CarrierDto>? = null

    @SerializedName("default")
    var defaultCarrier: CarrierDto? = null

    @SerializedName("iconUrl")
    var iconUrl: String? = null
}
