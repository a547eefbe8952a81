/*
 * Builds an ImagePresetSetting from a possibly null ImagePresetDto. It reads the four ratio
 * strings through the nested ratio block. Anything absent becomes null.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.ImagePresetSetting

internal fun ImagePresetDto?.toImagePresetSetting(): ImagePresetSetting {
    return ImagePresetSetting(
        _Ratio1x1 = this?.ratio?.square,
        _Ratio4x3 = this?.ratio?.fourByThree,
        _Ratio16x9 = this?.ratio?.sixteenByNine,
        _RatioDefault = this?.ratio?.defaultRatio,
        _MinWidth = this?.minWidth,
        _MaxWidth = this?.maxWidth
    )
}
