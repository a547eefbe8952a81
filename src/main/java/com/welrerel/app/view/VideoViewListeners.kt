package com.welrerel.app.view

import android.content.Intent
import android.graphics.Bitmap
import com.welrerel.app.AppContext
import com.welrerel.app.BaoMoiApplication
import com.welrerel.feature.videofull.VideoFullActivity
import com.welrerel.feature.videofull.VideoFullItem
import com.welrerel.feature.videofull.VideoFullScreen
import com.welrerel.repository.model.VideoPlayData
import java.util.UUID

/*
 * The video views' listeners that the content and video-detail factories create with no arguments, one new instance
 * per controller. Having no screen to call back, the full-screen one opens the full-screen player from the app's
 * context, as the video list's own handler does, over the video that was playing (the full-screen player plays what its
 * opener put in the content cache, and closes at once on none); playback and play-next events need no app-wide reaction.
 */

class FullScreenListener : ZaloVideoView.FullScreenListener, ZaloVideoDetailView.FullScreenListener {
    override fun onFullScreenClick(media: Any?, playerActive: Boolean, frame: Bitmap?) {
        val context = AppContext._Context
        val video = (media as? VideoPlayData)?.contentVideo
        BaoMoiApplication.get(context).appComponent.contentCache()
                .setFeedItems(listOfNotNull(video?.let { VideoFullItem(it, "", it.poster, it.index, null) }))
        VideoFullActivity.setCoverBitmap(frame)
        context.startActivity(VideoFullActivity.createIntent(context, VideoFullScreen(playerActive, true), UUID.randomUUID().toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

class PlaybackListener : ZaloVideoDetailView.PlaybackListener {
    override fun onPlay() {}
    override fun onPause2() {}
    override fun onControlsShown() {}
    override fun onControlsHidden() {}
}

class PlayNextListener : ZaloVideoDetailView.PlayNextListener {
    override fun onPlayPreviousClick() {}
    override fun onPlayNextClick(source: ZaloVideoDetailView.PlayNextSource) {}
    override fun onReplayClick() {}
    override fun onBackClick() {}
    override fun onCancelPlayNext() {}
    override fun onRetryClick() {}
}
