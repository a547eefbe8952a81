/*
 * Holds banner and popup texts, a list of zone entries and a default entry.
 */
package com.welrerel.repository.model

data class PersonalBanner(
    val title: String?,
    val message: String?,
    val button: String?,
    val popupMessage: String?,
    val popupButton: String?,
    val ids: List<PersonalBannerBody>?,
    val defaultIds: PersonalBannerBody?
)
