package com.welrerel.feature.zonecontenttab.viewholder

import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import io.reactivex.subjects.Subject

/**
 * Multi-choice poll row in the large layout (rooted in ContentPollMultiChoiceView2); it binds like
 * MultiPollViewHolder.
 */
class MultiPollLargeViewHolder(
        parent: ViewGroup,
        layoutId: Int,
        avatarRequestOptions: RequestOptions,
        glide: RequestManager,
        eventSubject: Subject<Any>
) : MultiPollViewHolder(parent, layoutId, avatarRequestOptions, glide, eventSubject)
