package com.welrerel.common

import android.os.Build

/**
 * What the status bar can do on this device: a colour of its own (Lollipop on), dark icons on a light colour
 * (Marshmallow on), translucency (KitKat on). Screens colour their status bar strip only where it shows.
 */
object StatusBarUtils {

    @JvmStatic
    fun usesColoredStatusBar(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    @JvmStatic
    fun usesDarkStatusBar(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    @JvmStatic
    fun usesTranslucentStatusBar(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
}
