package com.welrerel.app.util

import android.annotation.SuppressLint
import android.content.Context

/**
 * The application context for helpers built outside the graph; AppModule sets it when the root graph is made.
 */
@SuppressLint("StaticFieldLeak")
object ContextHolder {

    lateinit var context: Context
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }
}
