package com.welrerel.app

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import com.bumptech.glide.Glide

/**
 * The app's entry to Glide (what Glide's annotation processor calls the generated API): each with() gives the
 * GlideRequests of the caller's lifecycle, and `ImageLoader[context]` is with(context). GeneratedAppGlideModuleImpl
 * makes Glide hand out GlideRequests.
 */
object ImageLoader {

    @JvmStatic
    fun with(context: Context): GlideRequests = Glide.with(context) as GlideRequests

    @JvmStatic
    fun with(activity: Activity): GlideRequests = Glide.with(activity) as GlideRequests

    @JvmStatic
    fun with(activity: FragmentActivity): GlideRequests = Glide.with(activity) as GlideRequests

    @JvmStatic
    fun with(fragment: Fragment): GlideRequests = Glide.with(fragment) as GlideRequests

    @JvmStatic
    fun with(view: View): GlideRequests = Glide.with(view) as GlideRequests

    operator fun get(context: Context): GlideRequests = with(context)
}
