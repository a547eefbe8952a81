/*
 * List item that flags whether the error fills the screen; items with the same flag compare equal
 * and share a hash.
 */
package com.welrerel.item

import com.welrerel.app.adapter.recyclerview.ListItem

class ErrorItem constructor(
        val fullScreen: Boolean
) : ListItem {

    override fun hashCode() = fullScreen.hashCode()

    override fun equals(other: Any?): Boolean =
            other is ErrorItem &&
                    (other === this
                            || other.fullScreen == this.fullScreen
                            )

}
