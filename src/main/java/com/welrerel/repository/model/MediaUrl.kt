/*
 * Data class of two nullable URL strings, q360 and q480, compared by value.
 */
package com.welrerel.repository.model

data class MediaUrl(val q360: String?,
                    val q480: String?)
