/*
 * Optional block limit, which a null-safe extension getter defaults to 10.
 */
package com.welrerel.repository.model.setting

data class BlockZoneSetting(
    internal val _MaxBlockPublishers: Int? = null
)
