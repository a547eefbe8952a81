/*
 * Turns ReadArticleConfig into ReadArticleSetting; mapNotNull drops any ZoneData whose
 * toInsertZone gives null, and a missing ids array yields null zones rather than an empty list.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.ReadArticleSetting

object ReadArticleMapper {
    fun toReadArticleSetting(config: ReadArticleConfig?) = ReadArticleSetting(
        _NumberOfItems = config?.numberOfItems,
        _GroupName = config?.groupName,
        _BtnText = config?.buttonText,
        zones = config?.ids?.mapNotNull { it.toInsertZone() }
    )

}
