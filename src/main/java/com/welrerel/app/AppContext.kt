/*
 * Holds one process-wide Context, stored by setContext, and resolves string and string-array
 * resources through it. Calling getString or getStringArray before setContext throws, because
 * _Context is lateinit.
 */
package com.welrerel.app

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
object AppContext {

    lateinit var _Context: Context

    fun setContext(context: Context) {
        _Context = context
    }

    fun getString(stringRes: Int): String = _Context.getString(stringRes)

    fun getStringArray(stringRes: Int): Array<String> = _Context.resources.getStringArray(stringRes)

    /** The same strings through [com.welrerel.app.StringResources], as the models reach them. */
    @Suppress("PropertyName")
    val StringResources get() = com.welrerel.app.StringResources


}
