/*
 * Enum that ties each object kind to an integer code. fromInt maps a code back to its constant.
 */
package com.welrerel.repository.model

enum class MessageObjectType(val type: Int) {
    CONTENT(1),
    COMMENT(18);

    companion object {
        /**
         * Returns null when the code is null or is neither 1 nor 18.
         */
        fun fromInt(integer: Int?): MessageObjectType? {
            return when {
                integer != null && integer == CONTENT.type -> CONTENT
                integer != null && integer == COMMENT.type -> COMMENT
                else -> null
            }
        }
    }
}
