package com.welrerel.app.player

/** The app's one video player under the names the content and video screens use: one thing with [VideoPlayerController]. */
typealias VideoPlayer = VideoPlayerController

typealias VideoPlayerManager = VideoPlayerController
