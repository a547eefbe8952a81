/*
 * Combines the collapse flag from QaBodySetting with an already converted QaRelated; either
 * argument may be null, which leaves the matching field null.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.QaNewsTabSetting
import com.welrerel.repository.model.setting.QaRelated

object QaNewsTabMapper {

    fun toQaNewsTabSetting(body: QaBodySetting?, related: QaRelated?) = QaNewsTabSetting(
        _CollapsedQuestionBody = body?.collapsedQuestionBody,
        qaRelated = related
    )

}
