/*
 * Signs in through the Zalo SDK, either with Zalo itself or with Facebook via the SDK's extension.
 * It then fetches the Zalo profile and builds a SignInData. The flow runs in order: OAuth
 * authentication, then profile fetch, then token resolution. For Facebook, that last step is one
 * more network call to MeService. The host activity must forward onActivityResult here so that the
 * pending SDK callbacks can fire.
 */
package com.welrerel.data.auth

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.welrerel.repository.model.Profile
import com.welrerel.repository.model.SignInData
import com.ralravel.zalo.zalosdk.oauth.AuthenticateExtention
import com.ralravel.zalo.zalosdk.oauth.LoginVia
import com.ralravel.zalo.zalosdk.oauth.OAuthCompleteListener
import com.ralravel.zalo.zalosdk.oauth.OauthResponse
import com.ralravel.zalo.zalosdk.oauth.ZaloOpenAPICallback
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK
import io.reactivex.Scheduler
import io.reactivex.Single
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class ZaloFacebookSignIn(val activity: Activity, val facebookApiLazy: dagger.Lazy<MeService>) : SignInProvider {

  /**
   * Listener and callback are replaced on each sign-in or profile request; only the latest of each
   * is held.
   */
  private val authExtension = AuthenticateExtention()
  private var callback: ZaloOpenAPICallback? = null
  private var listener: OAuthCompleteListener? = null

  /**
   * Forwards to both the core SDK and the Facebook extension, since either may have started the
   * flow.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    ZaloSDK.Instance.onActivityResult(activity, requestCode, resultCode, data)
    authExtension.onActivityResult(activity, requestCode, resultCode, data)
  }

  override fun signIn(network: SignInData.Network, scheduler: Scheduler): Single<SignInData> {
    return zaloAuthenticate(network)
      .subscribeOn(scheduler)
      .flatMap { res ->
        fetchZaloProfile()
          .subscribeOn(scheduler)
          .flatMap { profile ->
            when (network) {
              // The token is the user id returned by MeService for the Facebook access token, not
              // the access token itself.
              SignInData.Network.FACEBOOK -> facebookApiLazy.get().getMe(res.facebookAccessToken).map(FacebookTokenMapper)
              // For Zalo the token is the Zalo user id as a string.
              SignInData.Network.ZALO -> Single.just(res.getuId().toString())
              else -> throw IllegalArgumentException("")
            }.map { token ->
              SignInData(network, token, profile.name, profile.avatar, profile.birthDate, profile.gender, res.oauthCode)
            }
          }
      }
  }

  private fun zaloAuthenticate(network: SignInData.Network) = Single.create<OauthResponse> { source ->
    listener = SignInCompleteListener(source)
    // The SDK login is started on the main thread even though subscribeOn runs this block on the
    // given scheduler. For a network other than ZALO or FACEBOOK, nothing starts and the Single
    // never emits.
    Handler(Looper.getMainLooper()).post {
      when {
        network == SignInData.Network.ZALO -> ZaloSDK.Instance.authenticate(activity, LoginVia.APP_OR_WEB, listener)
        network == SignInData.Network.FACEBOOK -> authExtension.authenticateWithFacebook(activity, listener)
      }
    }
  }

  private fun fetchZaloProfile(): Single<Profile> {
    return Single.create<Profile> { source ->
      callback = object : ZaloOpenAPICallback {
        override fun onResult(data: JSONObject) {
          try {
            val name = data.optString("name")
            // avatarUrl is null when picture or picture.data is missing.
            val avatarUrl = data.optJSONObject("picture")
              ?.optJSONObject("data")
              ?.optString("url")
            val dobStr = data.optString("birthday", "")
            val genderStr = data.optString("gender")
            // gender codes: 1 = male, 2 = female
            val gender = when (genderStr) {
              "male" -> 1
              "female" -> 2
              else -> null
            }
            if (!source.isDisposed) {
              source.onSuccess(Profile(name, avatarUrl, parseBirthDate(dobStr), gender, null, null, null, null))
            }
          } catch (e: Exception) {
            if (!source.isDisposed) {
              source.onError(e)
            }
          }
        }
      }
      ZaloSDK.Instance.getProfile(activity, callback, arrayOf("id", "birthday", "gender", "picture", "name"))
    }
  }

  /**
   * Parses dd/MM/yyyy as midnight GMT and returns epoch seconds. For example, "25/12/1990" gives
   * 662083200. An empty or malformed string makes parse throw, and the result is null.
   */
  private fun parseBirthDate(dobStr: String): Long? {
    return try {
      val format = SimpleDateFormat("dd/MM/yyyy", Locale.US)
      format.timeZone = TimeZone.getTimeZone("GMT")
      val calendar = Calendar.getInstance()
      calendar.timeZone = TimeZone.getTimeZone("GMT")
      calendar.time = format.parse(dobStr)
      calendar.timeInMillis / 1000
    } catch (ex: Exception) {
      null
    }
  }
}
