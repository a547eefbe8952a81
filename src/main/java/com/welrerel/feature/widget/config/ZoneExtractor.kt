/*
 * Maps a Setting to all zones in its zone setting when the presenter loads zones.
 */
package com.welrerel.feature.widget.config

import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.setting.Setting
import io.reactivex.functions.Function

internal object ZoneExtractor : Function<Setting, List<Zone>> {
    override fun apply(it: Setting): List<Zone> {
        return it.zoneSetting.allZones
    }
}
