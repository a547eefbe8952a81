/*
 * Comment notification switch whose OFF and ON carry 0 and 1.
 */
package com.welrerel.repository.model.config

enum class CommentNotiConfig(val value: Int) : Config {
    OFF(0),
    ON(1)
}
