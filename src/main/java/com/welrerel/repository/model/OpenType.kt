/*
 * Holds two integer constants, OUT_WEB set to 1 and IN_APP set to 2.
 */
package com.welrerel.repository.model

object OpenType {
    val OUT_WEB = 1
    val IN_APP = 2
}
