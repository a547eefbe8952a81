/*
 * Gives a sponsored content item's nullable fields non-null getters with defaults: the id defaults
 * to empty, the index to -1 and the distance to 8.
 */
package com.welrerel.repository.model

import com.welrerel.R
import com.welrerel.app.AppContext

data class AdsContentBody(private val _Id: String?,
                          private val _Index: Int?,
                          private val _Distance: Int?,
                          private val _Sponsored: String?,
                          val showingCounter: Int?
) {
    val id: String
        get() = _Id ?: ""
    val index: Int
        get() = _Index ?: -1
    val distance: Int
        get() = _Distance ?: 8
    val sponsored: String
        get() = when(_Sponsored.isNullOrEmpty()) {
            // When the sponsored text is null or empty, the localized label is returned,
            // upper-cased in the device's default locale.
            true -> AppContext.getString(R.string.lbSponsored).uppercase(java.util.Locale.getDefault())
            else -> _Sponsored!!
        }
}
