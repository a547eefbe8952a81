package com.welrerel.feature.comment.viewholder

import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent

/** The comment ad row's named form of [OpenUrlEvent]: how the row opens, its url, the article, the ad's place. */
internal fun OpenUrlEvent(openType: Int, url: String, articleId: String?, adsIndex: Int) = OpenUrlEvent(openType, url, articleId, adsIndex)
