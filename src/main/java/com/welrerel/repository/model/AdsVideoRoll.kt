/*
 * Describes an ad roll's button texts, trigger time and distance, with defaults for missing
 * fields.
 */
package com.welrerel.repository.model

data class AdsVideoRoll(
        private val _Id: String?,
        private val _allowReport: Boolean?,
        private val _OpenType: Int?,
        val btnText: String?,
        val skipBtnText: String?,
        val triggerTime: Int,
        val distance: Int
) {
    /**
     * A missing id, report flag and open type read as empty, false and 2.
     */
    val id: String get() = _Id ?: ""
    val allowReport: Boolean get() = _allowReport ?: false
    val openType: Int get() = _OpenType ?: 2
}
