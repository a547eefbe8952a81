package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.PlaceHolderSetting

// Pipe-separated values are split with trailing empty entries dropped
fun toPlaceHolderSetting(dto: PlaceHolderDto?) =
        PlaceHolderSetting(
                commentToolbarDefault = dto?.commentToolbarDefault,
                replyToolbarDefault = dto?.replyToolbarDefault,
                _PlaceHolderCycleTime = dto?.placeHolderCycleTime,
                commentToolbarHaveComment = dto?.commentToolbar?.haveComment?.split(Regex("""\|"""))?.dropLastWhile { it.isEmpty() },
                commentToolbarNoComment = dto?.commentToolbar?.noComment?.split(Regex("""\|"""))?.dropLastWhile { it.isEmpty() },
                replyToolbarHaveComment = dto?.replyToolbar?.haveComment?.split(Regex("""\|"""))?.dropLastWhile { it.isEmpty() },
                replyToolbarNoComment = dto?.replyToolbar?.noComment?.split(Regex("""\|"""))?.dropLastWhile { it.isEmpty() },
                suggestReplyTextbox = dto?.suggestReplyTextbox?.split(Regex("""\|"""))?.dropLastWhile { it.isEmpty() },
                videoCommentTextbox = dto?.videoCommentTextbox,
                commentKeyboardInput = dto?.commentKeyboardInput,
                replyKeyboardInput = dto?.replyKeyboardInput
        )
