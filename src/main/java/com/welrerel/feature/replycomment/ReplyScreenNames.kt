package com.welrerel.feature.replycomment

import com.welrerel.data.ContentTypeResolver
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.publisherprofile.PublisherProfileScreen

/* The reply screens' names for the login dialog's factory and the publisher profile's screen, in their order. */

internal fun LoginDialogFragment.Companion.launch(screen: LoginDialogScreen) = newInstance(screen)

internal fun PublisherProfileScreen(commentCount: Int, urlAvatar: String?, publisherId: String?,
                                    contentType: ContentTypeResolver.ContentType?, showCommentSection: Boolean) =
    PublisherProfileScreen(commentCount, urlAvatar, publisherId, contentType, showCommentSection)
