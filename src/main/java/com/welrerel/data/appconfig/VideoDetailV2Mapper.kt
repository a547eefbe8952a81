package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.VideoDetailV2Setting

object VideoDetailV2Mapper {

    /**
     * Arguments are named, so their order differs from the config without effect. No defaults are
     * applied, and a null config gives all nulls.
     */
    fun toVideoDetailV2Setting(config: VideoDetailV2Config?) = VideoDetailV2Setting(
            autonextVideoCountdown = config?.autonextVideoCountdown,
            relatedVideoAmount = config?.relatedVideoAmount,
            antiDupQueueSize = config?.antiDupQueueSize,
            relatedVideoCollapsedAmount = config?.relatedVideoCollapsedAmount,
            btnNext = config?.btnNext,
            relatedTabName = config?.relatedTabName,
            commentTabName = config?.commentTabName
    )

}
