/*
 * Raw related-question values. The QaRelatedKt accessors supply their defaults.
 */
package com.welrerel.repository.model.setting

data class QaRelated(
        internal val _Title: String? = null,
        internal val _RelatedSize: Int? = null
)
