/*
 * A zone id and an index, both nullable, used by PersonalBanner.
 */
package com.welrerel.repository.model

data class PersonalBannerBody(
    val zoneId: String?,
    val index: Int?
)
