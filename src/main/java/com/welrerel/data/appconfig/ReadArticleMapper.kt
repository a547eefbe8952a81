package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.ReadArticleSetting

object ReadArticleMapper {
    /**
     * Zone entries whose toInsertZone returns null are dropped. A null config gives all-null
     * fields.
     */
    fun toReadArticleSetting(config: ReadArticleConfig?) = ReadArticleSetting(
        numberOfItems = config?.numberOfItems,
        groupName = config?.groupName,
        buttonText = config?.buttonText,
        ids = config?.ids?.mapNotNull { it.toInsertZone() }
    )

}
