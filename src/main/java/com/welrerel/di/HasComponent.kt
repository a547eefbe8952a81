package com.welrerel.di

/**
 * A host (the application, a screen) that hands out its Dagger component. ComponentResolver reads it
 * through getComponent().
 */
interface HasComponent<out T> {
    val component: T
}
