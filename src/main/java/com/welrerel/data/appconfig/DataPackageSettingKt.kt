package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.DataPackageSetting

/**
 * Builds a DataPackageSetting from a possibly null DataPackageDto, mapping every carrier and the
 * default through toDataPackage. Absent parts stay null.
 */
internal fun DataPackageDto?.toDataPackageSetting(): DataPackageSetting {
    val carriers = this?.carriers?.map { it.toDataPackage() }
    val defaultCarrier = this?.defaultCarrier?.toDataPackage()
    val iconUrl = this?.iconUrl
    return DataPackageSetting(carriers = carriers, default = defaultCarrier, iconUrl = iconUrl)
}
