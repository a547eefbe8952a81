package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.ImagePresetSetting

/**
 * Ratio strings and widths are flattened into one setting. A null receiver or missing ratio gives
 * null fields.
 */
internal fun ImagePresetDto?.toImagePresetSetting(): ImagePresetSetting {
    return ImagePresetSetting(
        square = this?.ratio?.square,
        fourByThree = this?.ratio?.fourByThree,
        sixteenByNine = this?.ratio?.sixteenByNine,
        defaultRatio = this?.ratio?.defaultRatio,
        minWidth = this?.minWidth,
        maxWidth = this?.maxWidth
    )
}
