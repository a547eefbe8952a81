/*
 * Wraps a nullable value. Two wrappers are equal when their values are equal, and a null value
 * hashes to 0.
 */
package com.welrerel.repository.model

class Optional<T>(val value: T?) {
    override fun equals(other: Any?): Boolean {
        return (other is Optional<*>) && (other.value == this.value)
    }

    override fun hashCode(): Int = value?.hashCode() ?: 0
}
