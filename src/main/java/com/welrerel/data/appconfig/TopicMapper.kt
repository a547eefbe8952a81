/*
 * Copies four values from TopicConfig into TopicSetting; a null config gives a setting with all
 * four fields null.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.TopicSetting

object TopicMapper {
    fun toTopicSetting(config: TopicConfig?) : TopicSetting {
        return TopicSetting(
            _ContentTabTitle = config?.enable,
            _CommentTabTitle = config?.topicItemPadding,
            _DesCollapseCondition = config?.popupMinItems,
            _DesCollapsedLine = config?.popupMaxItems
        )
    }
}
