package com.welrerel.app.util

/**
 * Three distinct fixed codes, read through the getters (the first and third also as properties, as the screens read them).
 */
object ResultCodes {

    @get:JvmName("firstCode")
    var firstCode: Int = 999
        private set

    private var secondCode: Int = 998

    @get:JvmName("thirdCode")
    var thirdCode: Int = 997
        private set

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
