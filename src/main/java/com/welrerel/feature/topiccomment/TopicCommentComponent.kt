/*
 * Graph interface that injects TopicCommentActivity and exposes its presenter and account
 * provider.
 */
package com.welrerel.feature.topiccomment

import com.welrerel.di.AccountProvider

interface TopicCommentComponent : AccountProvider {

    fun inject(activity: TopicCommentActivity)
    val presenter: TopicCommentContract.Presenter

}
