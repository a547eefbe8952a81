/*
 * Keeps nullable raw settings and a list of entries, exposing non-null views through getters that
 * substitute defaults. The sponsored getter queries AppContext on every read and treats empty text
 * like null.
 */
package com.welrerel.repository.model

import com.welrerel.R
import com.welrerel.app.AppContext

data class PrRelatedsContent (
    val defaultId: String?,
    private val _Index: Int?,
    private val _OpenType: Int?,
    private val _AllowReport: Boolean?,
    private val _Sponsored: String?,
    val ads: List<PrRelatedContent>?,
    val showingCounter: Int?
){
    /**
     * A null index reads as -1.
     */
    val index : Int
        get() = _Index ?: -1

    /**
     * A null openType reads as 0.
     */
    val openType: Int
        get() = _OpenType ?: 0

    /**
     * A null allowReport reads as false.
     */
    val allowReport: Boolean
        get() = _AllowReport ?: false

    // Falls back to the localized "sponsored" label when no text is set
    val sponsored: String
        get() = _Sponsored?.let { if (it.isEmpty()) AppContext.getString(R.string.lbSponsored) else it } ?: AppContext.getString(R.string.lbSponsored)
}
