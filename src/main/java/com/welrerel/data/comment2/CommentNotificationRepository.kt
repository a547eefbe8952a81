/*
 * Fetches a comment notification synchronously through CommentApi and maps it to a
 * CommentNotification; a tagged comment selects the tag mapping, otherwise the reply mapping, and
 * missing data yields null.
 */
package com.welrerel.data.comment2

import com.welrerel.data.response.CommentResponse
import com.welrerel.repository.api.CommentNotificationApi
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.exception.ApiException
import com.welrerel.repository.model.exception.AuthenticateException

class CommentNotificationRepository(
    _Api: CommentApi
): CommentNotificationApi {
    private val api = _Api

    override fun fetchCommentNotification(session: String): CommentNotification? {
        val response = api.loadNotification(session).execute()
        if (!response.isSuccessful) throw ApiException("error ${response.code()}")
        val body: CommentResponse = response.body()!!
        // A null code throws; -423 is matched before the negative range and throws
        // AuthenticateException; other negatives throw ApiException; zero and positives fall
        // through.
        when (body.errorCode ?: throw ApiException("err is null")) {
            -423 -> throw AuthenticateException()
            in Int.MIN_VALUE..-1 -> throw ApiException(body.errorMessage ?: throw ApiException("msg is null"))
        }
        return body.data?.message?.let {
            if (it.comment?.tagComment != null) {
                it.toCommentNotification(body.serverTime)
            } else {
                it.toReplyNotification(body.serverTime)
            }
        }
    }
}
