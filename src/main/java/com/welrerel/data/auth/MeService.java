package com.welrerel.data.auth;

import com.google.gson.annotations.SerializedName;

import io.reactivex.o;

import retrofit2.b.t;

public interface MeService {
    @retrofit2.b.f(a = "me")
    o<MeResponse> getMe(@t(a = "access_token") String access_token);

    class MeResponse {
        /**
         * Gson reads the JSON field "id" into userId; if the field is absent, userId stays null.
         */
        @SerializedName("id")
        public String userId;
    }
}
