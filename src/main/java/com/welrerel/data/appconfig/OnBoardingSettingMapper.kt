package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.OnBoardingSetting

/**
 * The presence of the object alone sets isEnabled, so an empty JSON object enables it with every
 * value null.
 */
fun toOnBoardingSetting(dto: OnBoardingDto?) =
        OnBoardingSetting(
                isEnabled = dto != null,
                titleWelcome = dto?.titleWelcome,
                msgWelcome = dto?.msgWelcome,
                imgWelcome = dto?.imgWelcome,
                titleBookmarkZones = dto?.titleBookmarkZones,
                msgBookmarkZones = dto?.msgBookmarkZones,
                btnBookmarkZones = dto?.btnBookmarkZones,
                minZones = dto?.minZones,
                titleFollowPub = dto?.titleFollowPub,
                msgFollowPub = dto?.msgFollowPub
        )
