/*
 * Optional ad timings, read through getters that supply defaults.
 */
package com.welrerel.repository.model.setting

data class AdsWelcomeSetting(
    val id: String? = null,

    private val _TimeOut: Long? = null,
    private val _Skip: Long? = null,
    private val _Dismiss: Long? = null,
    val sponsored: String? = null
) {
    /**
     * Null gives 5_000, while zero or negative values pass through unchanged.
     */
    val timeOut: Long
        get() = _TimeOut ?: 5_000

    val skip: Long
        get() = _Skip ?: 5_000

    val dismiss: Long
        get() = _Dismiss ?: 30_000
}
