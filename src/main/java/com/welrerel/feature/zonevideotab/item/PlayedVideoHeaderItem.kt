package com.welrerel.feature.zonevideotab.item

/** The recommend tab's name for the video row. */
typealias PlayedVideoHeaderItem = VideoItem
