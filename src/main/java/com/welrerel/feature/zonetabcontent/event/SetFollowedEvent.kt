package com.welrerel.feature.zonetabcontent.event

import com.welrerel.feature.zonetabcontent.holder.ObjectHolder

/** The publisher page's name for [ObjectHolder]: asks the screen held in `value` to prompt a sign-in. */
typealias SetFollowedEvent = ObjectHolder
