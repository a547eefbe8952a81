package com.welrerel.feature.videocontent

import android.app.Application
import com.welrerel.app.view.IMAAdsLayout
import com.welrerel.data.AdsFactory

/**
 * The app-wide holder of the IMA video-roll ads: the ads factory that makes them, the application
 * they run in and the layout the IMA SDK draws them in. The video screens take it lazily.
 */
class IMARollManager(
        val adsFactory: AdsFactory,
        val context: Application,
        val adsLayout: IMAAdsLayout
)
