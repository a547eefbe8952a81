/*
 * Pairs an IMA roll ad with its ad data; id joins ad id, zone and index, e.g. a1_z2_3.
 */
package com.welrerel.repository.model

import com.dorrivo.ads.videoroll.ZAdsIMARollNative

class VideoIMAAdsPlayData(val adsVideo: ZAdsIMARollNative, val imaAdsVideo: AdsVideoIMA, val adsId: String, val zoneId: String, val index: Int) {
    val id get() = adsId + "_" + zoneId + "_" + index
}
