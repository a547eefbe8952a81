/*
 * Small or large layout choice, paired with integer values 0 and 1.
 */
package com.welrerel.repository.model.config

enum class LayoutConfig(val value: Int): Config {
    SMALL(0),
    LARGE(1)
}
