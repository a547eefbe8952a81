package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.TopicSetting

object TopicMapper {
    /**
     * Always returns a setting. A null config gives null for every field.
     */
    fun toTopicSetting(config: TopicConfig?) : TopicSetting {
        return TopicSetting(
            enable = config?.enable,
            topicItemPadding = config?.topicItemPadding,
            popupMinItems = config?.popupMinItems,
            popupMaxItems = config?.popupMaxItems
        )
    }
}
