/*
 * Holds one optional hint text for a comment box, null when unset.
 */
package com.welrerel.repository.model.setting

data class PollSetting(
    val cmtBoxHint: String? = null
)
