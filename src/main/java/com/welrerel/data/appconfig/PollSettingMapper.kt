/*
 * Copies cmtBoxHint into PollSetting; a null dto gives a null hint.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.PollSetting

fun toPollSetting(dto: PollSettingDto?) =
        PollSetting(
                cmtBoxHint = dto?.cmtBoxHint
        )
