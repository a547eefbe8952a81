/*
 * Holds an ad comment's nullable raw fields and exposes non-null getters that substitute a default
 * when a field is absent: an empty id, index -1, openType 0 and allowReport false. When the
 * sponsored text is null or empty, the getter returns the localized sponsored label.
 */
package com.welrerel.repository.model

import com.welrerel.R
import com.welrerel.app.AppContext

data class AdsCommentBody(private val _Id: String?,
                          private val _Index: Int?,
                          private val _Sponsored: String?,
                          val type: Int,
                          private val _OpenType: Int?,
                          private val _AllowReport: Boolean?,
                          val showingCounter: Int?
) {
    val id: String
        get() {
            return _Id ?: ""
        }
    val index: Int
        get() {
            return _Index ?: -1
        }
    val sponsored: String
        get() {
            if (_Sponsored.isNullOrEmpty()) {
                return AppContext.getString(R.string.lbSponsored)
            }
            return _Sponsored!!
        }

    val openType: Int
        get() =  _OpenType ?: 0

    val allowReport: Boolean
        get()  {
            return _AllowReport ?: false
        }
}
