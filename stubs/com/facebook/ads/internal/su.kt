// Stand-in for an internal class of the Facebook Audience Network SDK that the served 5.6.0 jar does not carry under this
// short name: the in-stream video view inside an InstreamVideoAdView, which the video list finds by class name to pause,
// resume and set the volume of. No SDK view is of this class here, so the lookups find none and those calls are skipped.
package com.facebook.ads.internal

import android.content.Context
import android.view.View

abstract class su(context: Context) : View(context) {
    /** Pauses the ad video. */
    abstract fun a(paused: Boolean)

    /** Starts the ad video for [reason]. */
    abstract fun a(reason: qt)

    abstract fun setRequestedVolume(volume: Float)
}
