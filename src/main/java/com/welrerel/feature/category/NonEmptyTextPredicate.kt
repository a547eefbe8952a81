/*
 * Maps text to true when it has at least one character, so "" gives false.
 */
package com.welrerel.feature.category

import io.reactivex.functions.Function

internal object NonEmptyTextPredicate : Function<CharSequence, Boolean> {
    override fun apply(t: CharSequence): Boolean {
        return t.isNotEmpty()
    }
}
