/*
 * Records a notification id with two timestamps. Equality and hashing use notifyId only, so
 * entries with the same id collapse in sets.
 */
package com.welrerel.repository.model.notification

class ContentNotiConfig(
        val notifyId: String,
        val createTime: Long,
        val highPriorityTime: Long
) {
    override fun equals(other: Any?): Boolean {
        return other is ContentNotiConfig && (other === this || notifyId == other.notifyId)
    }

    override fun hashCode(): Int {
        return notifyId.hashCode()
    }
}
