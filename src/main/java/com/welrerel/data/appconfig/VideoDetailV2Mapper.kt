/*
 * Copies all seven VideoDetailV2Config values into VideoDetailV2Setting, with btnNext becoming
 * _ViewMoreVideosText. Named arguments keep each value paired with its parameter whatever the
 * order, and a null config gives a setting with every field null.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.VideoDetailV2Setting

object VideoDetailV2Mapper {

    fun toVideoDetailV2Setting(config: VideoDetailV2Config?) = VideoDetailV2Setting(
            _AutonextVideoCountdown = config?.autonextVideoCountdown,
            _RelatedVideoAmount = config?.relatedVideoAmount,
            _AntiDupQueueSize = config?.antiDupQueueSize,
            _RelatedVideoCollapsedAmount = config?.relatedVideoCollapsedAmount,
            _ViewMoreVideosText = config?.btnNext,
            _RelatedTabName = config?.relatedTabName,
            _CommentTabName = config?.commentTabName
    )

}
