package com.welrerel.app.util

/**
 * Three distinct fixed codes that can only be read through the getters.
 */
object ResultCodes {

    private var firstCode: Int = 999

    private var secondCode: Int = 998

    private var thirdCode: Int = 997

    fun getFirstCode(): Int {
        return firstCode
    }

    fun getSecondCode(): Int {
        return secondCode
    }

    fun getThirdCode(): Int {
        return thirdCode
    }

}
