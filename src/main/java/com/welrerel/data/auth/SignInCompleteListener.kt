/*
 * Bridges the OAuth listener callbacks into a Single. Success emits the response, and an
 * authentication error emits a SignInException with a non-null message. Once the subscriber has
 * disposed, nothing is emitted.
 */
package com.welrerel.data.auth

import com.welrerel.data.exception.SignInException
import com.ralravel.zalo.zalosdk.oauth.OAuthCompleteListener
import com.ralravel.zalo.zalosdk.oauth.OauthResponse
import io.reactivex.SingleEmitter

class SignInCompleteListener(private val source: SingleEmitter<OauthResponse>) : OAuthCompleteListener() {
  override fun onGetOAuthComplete(response: OauthResponse) {
    if (!source.isDisposed) {
      source.onSuccess(response)
    }
  }

  override fun onAuthenError(errorCode: Int, message: String?) {
    if (!source.isDisposed) {
      source.onError(SignInException(errorCode, message ?: ""))
    }
  }
}
