/*
 * Retrofit declarations for the settings, profile, invite-point, campaign, social registration,
 * status and gy endpoints. Most take the full URL per call through @Url. Every call except
 * registerSocialAccount sends the session token as a "session" header. Each method returns a Call,
 * which the caller must execute or enqueue.
 */
package com.welrerel.data.auth

import com.welrerel.data.response.ErrorResponse
import com.welrerel.data.response.ErrorResponse2
import com.welrerel.data.response.PointResponse
import com.welrerel.data.response.SessionResponse
import com.welrerel.data.response.SettingsResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface UserApi {

  /**
   * The names query defaults to "settings", so callers normally pass only the URL and session.
   */
  @GET
  fun getSetting(@Url url: String, @Header("session") session: String, @Query("names") names: String = "settings"): Call<SettingsResponse>

  @FormUrlEncoded
  @POST
  fun updateSettings(@Url url: String, @Header("session") session: String, @Field("settings") settings: String): Call<ErrorResponse>

  @GET("https://invite.app.example/user/point/get")
  fun getInvitePoint(@Header("session") session: String): Call<PointResponse>

  @FormUrlEncoded
  @POST
  fun submitCampaign(@Url url: String, @Header("session") session: String, @Field("campaign_id") campaignId: Int): Call<ErrorResponse>

  @FormUrlEncoded
  @POST("https://invite.app.example/user/point/post")
  fun postInviteUser(@Header("session") session: String, @Field("inviteuserid") inviteUserId: String): Call<PointResponse>

  @GET
  fun getProfile(@Url url: String, @Header("session") session: String, @Query("names") names: String = "profile"): Call<SessionResponse>

  @FormUrlEncoded
  @POST
  fun updateProfile(@Url url: String, @Header("session") session: String, @Field("birthday") birthday: Long?, @Field("gender") gender: Int?, @Field("onboarding") onboarding: Boolean?): Call<SessionResponse>

  /**
   * Sends no session header; the response carries the session for the new or existing account.
   */
  @FormUrlEncoded
  @POST
  fun registerSocialAccount(@Url url: String, @Field("social_id") socialId: String, @Field("display_name") displayName: String?,
                            @Field("avatar") avatar: String?, @Field("oauth_code") oauthCode: String?): Call<SessionResponse>

  @POST
  fun fetchUserStatus(@Url url: String, @Header("session") session: String): Call<ErrorResponse2>

  /**
   * gy travels as a request header, not a form field; Retrofit omits the header when gy is null.
   */
  @POST
  fun updateGyValue(@Url url: String, @Header("session") session: String, @Header("gy") gy: Int?): Call<ErrorResponse>
}
