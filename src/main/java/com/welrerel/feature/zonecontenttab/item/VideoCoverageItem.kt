package com.welrerel.feature.zonecontenttab.item

import com.welrerel.feature.zonevideotab.item.VideoItem

/**
 * A cluster video placed at the feed position [position] (counted in articles), with the article and
 * the coverage of the same cluster that move to just after it.
 */
class VideoCoverageItem(val video: VideoItem,
                        val article: ArticleItem?,
                        val coverage: ZoneGroup?,
                        val position: Int)
