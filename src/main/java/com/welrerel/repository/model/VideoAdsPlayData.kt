/*
 * Ties an ad video to a zone and index, identified by the underscore-joined key from getId.
 */
package com.welrerel.repository.model

import com.dorrivo.ads.ZAdsVideo

class VideoAdsPlayData(
    val adsVideo: ZAdsVideo,
    val zoneId: String,
    val index: Int
) {
    fun getId() = adsVideo.getAdsZoneId() + "_" + zoneId + "_" + index
}
