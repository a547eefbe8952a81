/*
 * Gives this ad model's nullable fields non-null defaults on read: an empty id, allowReport false,
 * openType 2 and index -1.
 */
package com.welrerel.repository.model

import com.welrerel.R
import com.welrerel.app.AppContext

data class AdsQa(private val _Id: String?,
                 private val _allowReport: Boolean?,
                 private val _OpenType: Int?,
                 private val _Index: Int?,
                 private val _Sponsored: String?,
                 val showingCounter: Int?
) {
    val id: String
        get() {
            return _Id ?: ""
        }
    val allowReport: Boolean
        get() {
            return _allowReport ?: false
        }
    val openType: Int
        get() = _OpenType ?: 2

    val index: Int
        get() = _Index ?: -1

    val sponsored: String
        get() {
            if (_Sponsored.isNullOrEmpty()) {
                // When the sponsored text is null or empty, the localized label is returned as it
                // is, without the upper-casing that AdsPoll and AdsContentBody apply.
                return AppContext.getString(R.string.lbSponsored)
            }
            return _Sponsored!!
        }
}
