/*
 * Question-tab options. The collapse flag is read through getCollapsedQuestionBody, which supplies
 * its default.
 */
package com.welrerel.repository.model.setting

data class QaNewsTabSetting(
        internal val _CollapsedQuestionBody: Boolean? = null,
        val qaRelated: QaRelated? = null
)
