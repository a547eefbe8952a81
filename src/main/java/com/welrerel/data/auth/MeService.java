/*
 * Retrofit call to the relative "me" path that sends the token as the access_token query parameter
 * and emits one MeResponse, whose JSON "id" fills userId.
 */
package com.welrerel.data.auth;

import com.google.gson.annotations.SerializedName;

import io.reactivex.Single;

import retrofit2.http.Query;

public interface MeService {
    @retrofit2.http.GET(value = "me")
    Single<MeResponse> getMe(@Query(value = "access_token") String access_token);

    class MeResponse {
        @SerializedName("id")
        public String userId;
    }
}
