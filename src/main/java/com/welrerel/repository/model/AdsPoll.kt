/*
 * Gives a sponsored poll's nullable fields non-null defaults on read: an empty id, allowReport
 * false and openType 2.
 */
package com.welrerel.repository.model

import com.welrerel.R
import com.welrerel.app.AppContext

data class AdsPoll(private val _Id: String?,
                   private val _AllowReport: Boolean?,
                   private val _OpenType: Int?,
                   private val _Sponsored: String?,
                   val showingCounter: Int?) {
    val id: String
        get() {
            return _Id ?: ""
        }
    val allowReport: Boolean
        get() {
            return _AllowReport ?: false
        }
    val openType: Int
        get() {
            return _OpenType ?: 2
        }
    val sponsored: String
        get() {
            if (_Sponsored.isNullOrEmpty()) {
                // Unlike in AdsCommentBody, the fallback label here is upper-cased using the
                // default locale, while any non-empty supplied text is returned unchanged.
                return AppContext.getString(R.string.lbSponsored).uppercase(java.util.Locale.getDefault())
            }
            return _Sponsored!!
        }
}
