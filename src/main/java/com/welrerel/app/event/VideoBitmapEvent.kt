/*
 * Pairs a ContentVideo and a guid with a bitmap that may be null.
 */
package com.welrerel.app.event

import android.graphics.Bitmap
import com.welrerel.repository.model.ContentVideo

class VideoBitmapEvent(
        val contentVideo: ContentVideo,
        val bitmap: Bitmap?,
        val guid: String
)
