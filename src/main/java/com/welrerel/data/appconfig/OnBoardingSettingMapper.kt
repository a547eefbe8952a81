/*
 * Converts OnBoardingDto into OnBoardingSetting, copying its nine fields and turning the DTO's
 * presence into the enabled flag.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.OnBoardingSetting

/**
 * A null dto gives _Enable = false and nulls elsewhere; any non-null dto, even one with no fields
 * set, enables onboarding.
 */
fun toOnBoardingSetting(dto: OnBoardingDto?) =
        OnBoardingSetting(
                _Enable = dto != null,
                _TitleWelcome = dto?.titleWelcome,
                _MsgWelcome = dto?.msgWelcome,
                imgWelcome = dto?.imgWelcome,
                _TitleBookmarkZones = dto?.titleBookmarkZones,
                _MsgBookmarkZones = dto?.msgBookmarkZones,
                _BtnBookmarkZones = dto?.btnBookmarkZones,
                _MinZones = dto?.minZones,
                _TitleFollowPub = dto?.titleFollowPub,
                _MsgFollowPub = dto?.msgFollowPub
        )
