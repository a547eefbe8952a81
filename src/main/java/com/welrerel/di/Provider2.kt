/*
 * A read-only producer of T; out lets Provider<Sub> stand for Provider<Super>.
 */
package com.welrerel.di

interface Provider<out T> {
    fun get(): T
}
