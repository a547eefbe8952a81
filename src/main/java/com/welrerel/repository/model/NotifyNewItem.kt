/*
 * Holds six nullable message, object and source fields. equals compares all six fields, while
 * hashCode uses only two of them.
 */
package com.welrerel.repository.model

class NotifyNewItem(val messageId: String?,
                    val objectId: String?,
                    val fromObjectType: Int?,
                    val fromObjectId: String?,
                    val fromSubObjectType: Int?,
                    val fromSubObjectId: String?) {
    /**
     * Hashes only messageId and objectId, and a null counts as 0. Items that are equal always
     * share these two fields, so their hashes match.
     */
    override fun hashCode(): Int {
        return 31 * (messageId?.hashCode() ?: 0) + (objectId?.hashCode() ?: 0)
    }

    /**
     * An item that is the same reference matches at once. Otherwise all six fields must be equal,
     * and two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is NotifyNewItem && (other === this ||
                other.messageId == this.messageId && other.objectId == this.objectId &&
                other.fromObjectId == this.fromObjectId && other.fromObjectType == this.fromObjectType &&
                other.fromSubObjectId == this.fromSubObjectId && other.fromSubObjectType == this.fromSubObjectType
                )

    }
}
