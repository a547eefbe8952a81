/*
 * Wraps a roll ad; its id joins ad id, zone and index, such as a1_z2_3.
 */
package com.welrerel.repository.model

import com.dorrivo.ads.videoroll.ZAdsDorrivoRollNative

class VideoRollAdsPlayData(val adsVideo: ZAdsDorrivoRollNative, val adsId: String, val zoneId: String, val index: Int) {
    val id get() = adsId + "_" + zoneId + "_" + index
}
