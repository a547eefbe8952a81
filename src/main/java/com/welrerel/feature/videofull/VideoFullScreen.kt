package com.welrerel.feature.videofull

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

/**
 * The full-screen pager, opened over the videos the opener put in the content cache
 * (ContentCache.setFeedItems): isAutoPlay starts the current video on entry, isReady tells that
 * the opener's player was ready.
 */
class VideoFullScreen(val isAutoPlay: Boolean, val isReady: Boolean) : Screen {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isAutoPlay) 1 else 0)
        parcel.writeInt(if (isReady) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoFullScreen> {
            override fun createFromParcel(parcel: Parcel) = VideoFullScreen(parcel.readInt() == 1, parcel.readInt() == 1)

            override fun newArray(size: Int): Array<VideoFullScreen?> = arrayOfNulls(size)
        }
    }
}
