/*
 * Supplies one value of type T through get(), and out makes it covariant.
 */
package com.welrerel.data.device

interface ValueProvider<out T> {
    fun get(): T
}
