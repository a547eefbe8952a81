package com.welrerel.app

/**
 * The app's strings for code that has no context at hand (models, settings); reads them through [AppContext].
 */
object StringResources {
    @JvmStatic
    fun getString(stringRes: Int): String = AppContext.getString(stringRes)

    @JvmStatic
    fun getString(stringRes: Int, vararg args: Any?): String = AppContext._Context.getString(stringRes, *args)

    @JvmStatic
    fun getStringArray(stringRes: Int): Array<String> = AppContext.getStringArray(stringRes)
}
