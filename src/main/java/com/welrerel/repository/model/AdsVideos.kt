/*
 * Groups ad videos with a default id, index, button text and counter, filling gaps with defaults.
 */
package com.welrerel.repository.model

import com.welrerel.R
import com.welrerel.app.AppContext

data class AdsVideos(
        val defaultId: String?,
        private val _Index: Int?,
        private val _Sponsored: String?,
        val ads: List<AdsVideo>?,
        val btn: String?,
        val showingCounter: Int?
) {
    /**
     * A missing index reads as -1.
     */
    val index: Int get() = _Index ?: -1
    /**
     * A null or empty label falls back to the lbSponsored string resource.
     */
    val sponsored: String get() = if (_Sponsored.isNullOrEmpty()) AppContext.getString(R.string.lbSponsored) else _Sponsored
}
