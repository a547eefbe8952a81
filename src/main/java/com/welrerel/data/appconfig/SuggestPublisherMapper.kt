/*
 * Maps SuggestPublisherConfig to SuggestPublisherSetting. Positions missing zoneId or index are
 * dropped, and only the index of defaultPosition is kept, so its zoneId is not carried over.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.SuggestPublisherSetting

object SuggestPublisherMapper {
    fun toSuggestPublisherSetting(config: SuggestPublisherConfig?): SuggestPublisherSetting {
        return SuggestPublisherSetting(
            _GroupName = config?.groupName,
            _MaxPublishers = config?.maxPublishers,
            position = config?.position?.mapNotNull { it.toSuggestPublisherPosition() },
            defaultPosition = config?.defaultPosition?.index
        )
    }
}
