/*
 * Keeps nullable zone settings and entries, exposing non-null getters with defaults, plus a
 * required largeModeEnable flag.
 */
package com.welrerel.repository.model

import com.welrerel.R
import com.welrerel.app.AppContext

data class PrZones (
    val defaultId: String?,
    private val _Index: Int?,
    private val _OpenType: Int?,
    private val _AllowReport: Boolean?,
    private val _Sponsored: String?,
    val ads: List<PrZone>?,
    val showingCounter: Int?,
    val largeModeEnable: Boolean
){
    val index : Int
    get() {
        // Yields -1 when no index is given.
        return _Index ?: -1
    }

    val openType: Int
        get() {
            // Yields 0 when no open type is given.
            return _OpenType ?: 0
        }

    val allowReport: Boolean
        get() {
            // Yields false when unset.
            return _AllowReport ?: false
        }

    // Falls back to the localized "sponsored" label when no text is set
    val sponsored: String
        get() {
            // Empty text is treated like null, and the label is fetched from AppContext on every
            // read.
            return _Sponsored?.let { if (it.isEmpty()) AppContext.getString(R.string.lbSponsored) else it } ?: AppContext.getString(R.string.lbSponsored)
        }


}
